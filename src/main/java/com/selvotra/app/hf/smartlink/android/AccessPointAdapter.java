package com.selvotra.app.hf.smartlink.android;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks the module can be sent to, and the one chosen. The module's own soft-AP (the
 * default SSID) is left out.
 */
public class AccessPointAdapter {
    private final List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
    private String defaultSSID;
    private AccessPoint selected;

    public AccessPointAdapter(Context context, String defaultSSID) {
        this.defaultSSID = defaultSSID;
    }

    public void setDefaultSSID(String defaultSSID) {
        this.defaultSSID = defaultSSID;
    }

    public void updateAccessPoints(List<AccessPoint> list) {
        accessPoints.clear();
        for (AccessPoint accessPoint : list) {
            if (accessPoint.getScanResult() == null || !accessPoint.getScanResult().SSID.equals(defaultSSID)) {
                accessPoints.add(accessPoint);
            }
        }
    }

    /**
     * Selects the listed point with the scan result's BSSID, or none.
     */
    public void setSelected(ScanResult scanResult) {
        selected = null;
        for (AccessPoint accessPoint : accessPoints) {
            if (accessPoint.getScanResult() != null && accessPoint.getScanResult().BSSID.equals(scanResult.BSSID)) {
                selected = accessPoint;
                break;
            }
        }
    }

    public AccessPoint getSelected() {
        return selected;
    }

    public void onItemClicked(AccessPoint accessPoint, int position) {
        selected = accessPoint;
    }
}
