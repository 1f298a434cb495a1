package com.selvotra.k.procotol.response.state;

/**
 * Stores a MAC address as a string and exposes it as a DeviceStatus, with no format checking.
 */
public class MacAddress extends DeviceStatus {
    private String mac;

    public MacAddress(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
