package com.belmefen.cooker.procotol.response.state;

/**
 * The IP is kept as a string and never validated.
 */
public class DeviceIp implements DeviceStatus {
    private String ip;

    public DeviceIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
