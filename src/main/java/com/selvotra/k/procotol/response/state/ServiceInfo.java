package com.selvotra.k.procotol.response.state;

/**
 * Server address the device reports: a dotted IP string and a port.
 */
public class ServiceInfo extends DeviceStatus {

    private final String ip;
    private final int port;

    public ServiceInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
