/*
 * Holds an immutable snapshot of the boiler: cooking phase, motion, heating flag, error flag and
 * firepower level. Other code reads it through the DeviceStatus type.
 */
package com.belmefen.cooker.procotol.response.state;

public class BoilerState implements DeviceStatus {
    private final CookingState cookingState;
    private final MoveState moveState;
    private final boolean isHeat;
    private final Firepower firepower;
    private final boolean isError;

    /**
     * The parameter order puts isError before firepower, unlike the field order, so arguments must
     * be passed positionally in that order.
     */
    public BoilerState(CookingState cookingState, MoveState moveState, boolean isHeat, boolean isError, Firepower firepower) {
        this.cookingState = cookingState;
        this.moveState = moveState;
        this.isHeat = isHeat;
        this.firepower = firepower;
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

    /**
     * Seven phases, from STANDBY through RESET; no transition rules between them are enforced
     * here.
     */
    public enum CookingState {
        STANDBY,
        RUN,
        PAUSE,
        CONFIG,
        LOAD,
        READY_LOAD,
        RESET
    }

    /**
     * There are only two motion values: ROTATION or NONE.
     */
    public enum MoveState {
        ROTATION,
        NONE
    }

    /**
     * There are five levels, and FIREPOWER_0 through FIREPOWER_4 map to ordinals 0 to 4 in
     * declaration order.
     */
    public enum Firepower {
        FIREPOWER_0,
        FIREPOWER_1,
        FIREPOWER_2,
        FIREPOWER_3,
        FIREPOWER_4
    }
}
