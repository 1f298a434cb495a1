/*
 * Immutable snapshot made of two flags and four enum values for cooking, movement, firepower and
 * stirring. All are set in the constructor and read through getters.
 */
package com.selvotra.k.procotol.response.state;

public class BoilerState extends DeviceStatus {

    //电磁炉开关
    private final boolean isHeat;
    private final CookingState cookingState;
    private final MoveState moveState;
    private final Firepower firepower;
    private final StirSpeed stirSpeed;
    private final boolean isError;

    /**
     * Parameter order differs from field order: isHeat and isError come before stirSpeed, and
     * firepower is last. Positional callers must follow this signature. Null enum values are
     * stored as given.
     */
    public BoilerState(CookingState cookingState, MoveState moveState, boolean isHeat, boolean isError, StirSpeed stirSpeed,Firepower firepower) {
        this.cookingState = cookingState;
        this.moveState = moveState;
        this.isHeat = isHeat;
        this.firepower = firepower;
        this.stirSpeed = stirSpeed;
        this.isError = isError;
    }

    public boolean isHeat() {
        return isHeat;
    }

    public CookingState getCookingState() {
        return cookingState;
    }

    public MoveState getMoveState() {
        return moveState;
    }

    public Firepower getFirepower() {
        return firepower;
    }

    public boolean isError() {
        return isError;
    }

    public StirSpeed getStirSpeed() {
        return stirSpeed;
    }

    public enum CookingState {
        STANDBY,
        RUN,
        PAUSE,
        CONFIG,
        LOAD,
        READY_LOAD,
        RESET
    }

    public enum MoveState {
        ROTATION,
        NONE
    }

    /**
     * Five levels in ascending order, so ordinal() equals the trailing digit, 0 to 4.
     */
    public enum Firepower {
        FIREPOWER_0,
        FIREPOWER_1,
        FIREPOWER_2,
        FIREPOWER_3,
        FIREPOWER_4
    }

    public enum StirSpeed{
        LOW,
        HIGH
    }
}
