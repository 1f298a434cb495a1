package com.selvotra.app.hf.smartlink.model;

/**
 * A Wi-Fi module that answered the scan command with "ip,mac,mid".
 */
public class Module {
    private final String ip;
    private final String mac;
    private final String mid;

    public Module(String ip, String mac, String mid) {
        this.ip = ip;
        this.mac = mac;
        this.mid = mid;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getMid() {
        return mid;
    }
}
