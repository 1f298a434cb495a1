package com.selvotra.k.procotol.response.state;

/**
 * Holds a single seasoning weight as an int and exposes it as a DeviceStatus.
 */
public class SeasoningGrams extends DeviceStatus {
    private int gramsValue;

    public SeasoningGrams(int gramsValue) {
        this.gramsValue = gramsValue;
    }

    public int getGramsValue() {
        return gramsValue;
    }
}
