package com.selvotra.app.hf.smartlink.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selvotra.app.hf.smartlink.utils.Utils;

import java.util.List;

/**
 * While resumed, looks for the module's soft-AP (Utils.getSettingApSSID) in every scan and asks
 * the subclass to join it: connectOpenNone with a network id for an open AP (the network is added
 * when not saved), connectSecurity for a protected one, onSsidNotFind when it is not in range.
 * Nothing is asked while the phone is already on the soft-AP.
 */
public abstract class WifiAutomaticConnecter {
    private final Context context;
    private final WifiManager wifiManager;
    private boolean resumed;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            check();
        }
    };

    public WifiAutomaticConnecter(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public abstract void connectSecurity(AccessPoint accessPoint);

    public abstract void connectOpenNone(AccessPoint accessPoint, int networkId);

    public abstract void onSsidNotFind();

    public void resume() {
        if (!resumed) {
            resumed = true;
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            check();
        }
    }

    public void pause() {
        if (resumed) {
            resumed = false;
            context.unregisterReceiver(receiver);
        }
    }

    private void check() {
        String apSsid = Utils.getSettingApSSID(context);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && apSsid.equals(AccessPoint.removeDoubleQuotes(info.getSSID()))) {
            return;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (apSsid.equals(result.SSID)) {
                    AccessPoint accessPoint = new AccessPoint(context, result);
                    if ("open,none".equals(Utils.parseSecurity(result.capabilities))) {
                        int networkId = accessPoint.getNetworkId();
                        if (networkId == -1) {
                            networkId = wifiManager.addNetwork(Utils.generateWifiConfiguration(accessPoint, ""));
                        }
                        connectOpenNone(accessPoint, networkId);
                    } else {
                        connectSecurity(accessPoint);
                    }
                    return;
                }
            }
        }
        onSsidNotFind();
    }
}
