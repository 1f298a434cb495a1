package com.belmefen.cooker.procotol.response.state;

/**
 * MAC kept as an unvalidated string in whatever format supplied.
 */
public class MacAddress implements DeviceStatus {
    private String mac;

    public MacAddress(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
