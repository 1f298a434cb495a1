/*
 * Carries a single error category, a State constant, as one kind of DeviceStatus; the category is
 * set once in the constructor and read back through getState, and nothing here maps raw codes to
 * constants.
 */
package com.selvotra.k.procotol.response.state;

/**
 * Holds one error category; the constructor accepts null unchecked.
 */
public class ErrorState extends DeviceStatus {
    private State state;

    public ErrorState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    /**
     * Constants keep declaration order, so moving or inserting one changes the ordinal of every
     * constant after it.
     */
    public enum State {
        /**
         * NONE gets no special handling here; callers must test for it themselves.
         */
        NONE,
        ROTATION,
        INGREDIENTS,
        EQUIPMENT,
        HEATING, // 加熱異常
        DRY,
        SEASONING,
        POT,
        MOTOR, // 電機異常
        REVERSAL,
        WATER_POWER,
        STIR,
        FLASH,
        TEMPERATURE_1,
        TEMPERATURE_2,
        TEMPERATURE_3,
        TEMPERATURE_4,
        LACK_OF_WATER,
        LACK_OF_OIL,
        OIL_POWER,
        SALT_POWER,
        SUGAR_POWER,
        SOY_SAUCE_POWER,
        VINEGAR_POWER,
        COOKING_WINE_POWER,
        PREV_LACK_OF_OIL,
        PREV_LOCK_OF_SAUCE,
        PREV_LOCK_OF_VINEGAR,
        PREV_LOCK_OF_WINE,
        PREV_LACK_OF_WATER,
        PREV_LACK_OF_SALT,
        PREV_LOCK_OF_SUGAR
    }
}
