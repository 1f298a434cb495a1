package com.belmefen.cooker.procotol.response.state;

/**
 * Single temperature reading, stored as an int without range checks.
 */
public class Temperature implements DeviceStatus {
    private final int temperatureValue;

    public Temperature(int temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public int getTemperatureValue() {
        return temperatureValue;
    }
}
