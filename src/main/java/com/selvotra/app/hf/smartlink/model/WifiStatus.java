package com.selvotra.app.hf.smartlink.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi link before AP-mode configuration, so the phone can go back to it afterwards.
 */
public class WifiStatus {
    private final WifiManager wifiManager;
    private String bssid;
    private int networkId = -1;

    public WifiStatus(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Remembers the current link.
     */
    public void load() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            bssid = info.getBSSID();
            networkId = info.getNetworkId();
        }
    }

    public String getBSSID() {
        return bssid;
    }

    /**
     * Reconnects to the remembered network, if there was one.
     */
    public void reload() {
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
    }
}
