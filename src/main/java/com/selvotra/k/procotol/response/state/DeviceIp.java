package com.selvotra.k.procotol.response.state;

/**
 * Stores a device IP address as a string, exposed as a DeviceStatus, with no format checking.
 */
public class DeviceIp extends DeviceStatus {
    private String ip;

    public DeviceIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
