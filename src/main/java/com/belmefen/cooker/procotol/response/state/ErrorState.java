package com.belmefen.cooker.procotol.response.state;

/**
 * Holds one error category; the constructor accepts null unchecked.
 */
public class ErrorState implements DeviceStatus {
    private State state;

    public ErrorState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public enum State {
        NONE,
        ROTATION,
        INGREDIENTS,
        EQUIPMENT,
        HEATING, // 加熱異常
        DRY,
        SEASONING,
        POT,
        MOTOR, // 電機異常
        REVERSAL
    }
}
