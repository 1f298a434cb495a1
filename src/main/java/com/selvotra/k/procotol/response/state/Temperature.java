package com.selvotra.k.procotol.response.state;

/**
 * Holds a single integer temperature reading as a DeviceStatus, stored without conversion or
 * bounds checks.
 */
public class Temperature extends DeviceStatus {
    private final int temperatureValue;

    public Temperature(int temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public int getTemperatureValue() {
        return temperatureValue;
    }
}
