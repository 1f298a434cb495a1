/*
 * Carries four int temperature readings as a DeviceStatus that cannot change after construction:
 * the constructor sets the four final fields once, and each getter returns its field as stored,
 * with no range check or unit conversion.
 */
package com.selvotra.k.procotol.response.state;

/**
 * Four temperature readings in report order.
 */
public class SystemTemperature extends DeviceStatus {

    private final int temperatureValue1;
    private final int temperatureValue2;
    private final int temperatureValue3;
    private final int temperatureValue4;

    /**
     * Values are stored in argument order, so getter N returns the Nth argument.
     */
    public SystemTemperature(int temperatureValue1, int temperatureValue2, int temperatureValue3,
                             int temperatureValue4) {
        this.temperatureValue1 = temperatureValue1;
        this.temperatureValue2 = temperatureValue2;
        this.temperatureValue3 = temperatureValue3;
        this.temperatureValue4 = temperatureValue4;
    }

    public int getTemperatureValue1() {
        return temperatureValue1;
    }

    public int getTemperatureValue2() {
        return temperatureValue2;
    }

    public int getTemperatureValue3() {
        return temperatureValue3;
    }

    public int getTemperatureValue4() {
        return temperatureValue4;
    }
}
