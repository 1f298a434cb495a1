package com.selvotra.app.hf.smartlink.android;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selvotra.app.hf.smartlink.utils.Utils;

import java.util.List;

/**
 * One Wi-Fi network: its saved configuration (network id), its latest scan result, and the
 * phone's link to it.
 */
public class AccessPoint {
    private final String ssid;
    private WifiConfiguration config;
    private ScanResult scanResult;
    private int networkId = -1;
    private WifiInfo info;
    private NetworkInfo.DetailedState state;

    public AccessPoint(Context context, WifiConfiguration config) {
        this.config = config;
        ssid = removeDoubleQuotes(config.SSID);
        networkId = config.networkId;
    }

    /**
     * A network saved under the same SSID gives the point its configuration and id.
     */
    public AccessPoint(Context context, ScanResult result) {
        ssid = result.SSID;
        scanResult = result;
        List<WifiConfiguration> configs = ((WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration saved : configs) {
                if (ssid.equals(removeDoubleQuotes(saved.SSID))) {
                    config = saved;
                    networkId = saved.networkId;
                    break;
                }
            }
        }
    }

    /**
     * Keeps the link state only when the phone's current network is this one.
     */
    public void update(WifiInfo info, NetworkInfo.DetailedState state) {
        boolean current = info != null && networkId != -1 && networkId == info.getNetworkId();
        this.info = current ? info : null;
        this.state = current ? state : null;
    }

    public void update(ScanResult result) {
        if (result.SSID.equals(ssid)) {
            scanResult = result;
        }
    }

    public WifiConfiguration getConfig() {
        return config;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public int getNetworkId() {
        return networkId;
    }

    public static String removeDoubleQuotes(String string) {
        return Utils.removeDoubleQuotes(string);
    }
}
