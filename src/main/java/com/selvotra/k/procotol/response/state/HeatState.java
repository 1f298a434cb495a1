package com.selvotra.k.procotol.response.state;

/**
 * Heat source setting: a power level or a target temperature, as the unit says.
 */
public class HeatState extends DeviceStatus {

    private final Unit unit;
    private final int value;

    public HeatState(Unit unit, int value) {
        this.unit = unit;
        this.value = value;
    }

    public Unit getUnit() {
        return unit;
    }

    public int getValue() {
        return value;
    }

    /**
     * The app sends ordinal() as the heat unit, so POWER must stay 0 and TEMPERATURE 1.
     */
    public enum Unit {
        POWER,
        TEMPERATURE
    }
}
