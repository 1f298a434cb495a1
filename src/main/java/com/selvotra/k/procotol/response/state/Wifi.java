package com.selvotra.k.procotol.response.state;

/**
 * Holds a wireless signal intensity as an int and exposes it as a DeviceStatus.
 */
public class Wifi extends DeviceStatus {
    private int intensity;

    public Wifi(int intensity) {
        this.intensity = intensity;
    }

    public int getIntensity() {
        return intensity;
    }
}
