/*
 * Serializable pair of a device's IP address and uuid, both plain strings with no format checks;
 * either may be null until set.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A device found on the local network.
 */
public class DeviceSimpleState implements Serializable {
    private String ip;
    private String uuid;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
