package com.selvotra.app.hf.smartlink.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.selvotra.app.hf.smartlink.android.AccessPoint;
import com.selvotra.app.hf.smartlink.model.Module;

import java.net.DatagramPacket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

/**
 * Constants and helpers of the AP-mode configuration: the module's soft-AP, its UDP port and
 * command texts, the AT commands that move it to the user's Wi-Fi, and what is remembered in the
 * SharedPreferences "hf_smartlink" (modules found per network, the target Wi-Fi).
 */
public class Utils {
    /** Soft-AP the module opens in AP mode (open, no password). */
    public static final String SETTING_AP_SSID = "HF-A11x_AP";
    private static final String SETTING_AP_PASSWORD = "";
    /** UDP port of the module's assist and AT commands. */
    public static final int UDP_PORT = 48899;
    /** Asks modules for "ip,mac,mid"; also the first step of command mode. */
    public static final String CMD_SCAN_MODULES = "HF-A11ASSISTHREAD";
    private static final String PREFERENCES_NAME = "hf_smartlink";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getSettingApSSID(Context context) {
        return SETTING_AP_SSID;
    }

    public static String getSettingApPassword(Context context) {
        return SETTING_AP_PASSWORD;
    }

    public static int getUdpPort(Context context) {
        return UDP_PORT;
    }

    public static String getCMDScanModules(Context context) {
        return CMD_SCAN_MODULES;
    }

    /**
     * Modules from the replies "ip,mac,mid" to the scan command; other datagrams are skipped.
     */
    public static List<Module> decodePackets(Context context, List<DatagramPacket> packets) {
        List<Module> modules = new ArrayList<Module>();
        for (DatagramPacket packet : packets) {
            Module module = decodeModule(new String(packet.getData(), packet.getOffset(), packet.getLength()));
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    private static Module decodeModule(String reply) {
        String[] parts = reply == null ? new String[0] : reply.trim().split(",");
        return parts.length == 3 ? new Module(parts[0], parts[1], parts[2]) : null;
    }

    public static void saveDevice(Context context, String key, Module module) {
        prefs(context).edit().putString("device_" + key,
                module.getIp() + "," + module.getMac() + "," + module.getMid()).commit();
    }

    /**
     * The module saved under key, or null.
     */
    public static Module getDevice(Context context, String key) {
        return decodeModule(prefs(context).getString("device_" + key, null));
    }

    public static void saveLastScanResult(Context context, ScanResult scanResult) {
        prefs(context).edit().putString("last_scan_bssid", scanResult.BSSID).commit();
    }

    /**
     * The current scan result of the Wi-Fi saved by saveLastScanResult, or null when none is saved
     * or it is out of range.
     */
    public static ScanResult getLastScanResult(Context context) {
        String bssid = prefs(context).getString("last_scan_bssid", null);
        List<ScanResult> results = ((WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getScanResults();
        if (bssid != null && results != null) {
            for (ScanResult result : results) {
                if (bssid.equals(result.BSSID)) {
                    return result;
                }
            }
        }
        return null;
    }

    public static void saveScanResultPassword(Context context, ScanResult scanResult, String password) {
        prefs(context).edit().putString("password_" + scanResult.BSSID, password).commit();
    }

    public static String removeDoubleQuotes(String string) {
        if (string != null && string.length() > 1 && string.startsWith("\"") && string.endsWith("\"")) {
            return string.substring(1, string.length() - 1);
        }
        return string;
    }

    /**
     * Security of scan capabilities as the module names it, lower case "auth,encryption": for
     * example "open,none", "wpa2psk,aes", "wpapsk,tkip", "open,wep-a".
     */
    public static String parseSecurity(String capabilities) {
        String caps = capabilities == null ? "" : capabilities;
        String auth = caps.contains("WPA2") || caps.contains("RSN") ? "wpa2psk" : caps.contains("WPA") ? "wpapsk" : "open";
        String encryption = caps.contains("CCMP") ? "aes" : caps.contains("TKIP") ? "tkip" : caps.contains("WEP") ? "wep-a" : "none";
        return auth + "," + encryption;
    }

    public static String generateWsssid(String ssid) {
        return "AT+WSSSID=" + ssid + "\r";
    }

    public static String generateWskeyCmd(ScanResult scanResult, String password) {
        String security = parseSecurity(scanResult.capabilities).toUpperCase();
        return "AT+WSKEY=" + security + ("OPEN,NONE".equals(security) ? "" : "," + password) + "\r";
    }

    /**
     * Enterprise (EAP) networks keep their credentials in the key store.
     */
    public static boolean requireKeyStore(WifiConfiguration config) {
        return config != null && (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X));
    }

    public static boolean testKeyStoreNoError() {
        try {
            KeyStore.getInstance("AndroidKeyStore").load(null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Configuration that joins the access point with the password (ignored for an open one), or
     * null without a scan result. The network id is the point's saved one, -1 for a new network.
     */
    public static WifiConfiguration generateWifiConfiguration(AccessPoint accessPoint, String password) {
        ScanResult scanResult = accessPoint == null ? null : accessPoint.getScanResult();
        if (scanResult == null) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + scanResult.SSID + "\"";
        config.networkId = accessPoint.getNetworkId();
        String security = parseSecurity(scanResult.capabilities);
        if ("open,none".equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (security.endsWith(",wep-a")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepKeys[0] = password != null && password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}")
                    ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }
}
