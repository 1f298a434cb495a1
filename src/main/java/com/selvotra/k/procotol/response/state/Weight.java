package com.selvotra.k.procotol.response.state;

/**
 * Reports the load as one of three coarse levels rather than a numeric weight, exposed as a
 * DeviceStatus.
 */
public class Weight extends DeviceStatus {
    private final Burden burden;

    public Weight(Burden burden) {
        this.burden = burden;
    }

    public Burden getBurden() {
        return burden;
    }

    /**
     * The levels are declared in increasing order, so the ordinals run EMPTY 0, HALF 1, FULL 2.
     */
    public enum Burden {
        EMPTY,
        HALF,
        FULL
    }
}
