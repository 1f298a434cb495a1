/*
 * Bundles a BoilerState with heat, error and seasoning states and an integer limit into one status
 * object. Every value comes from the constructor and is read back through getters.
 */
package com.selvotra.k.procotol.response.state;

public class ComboBoilerState extends DeviceStatus {

    private final BoilerState boilerState;
    private final HeatState heatState;
    /**
     * Not final, but only assigned in the constructor, so it is never changed after construction.
     */
    private int limitValue;
    private final ErrorState errorState;
    //佐料盒
    private final Seasoning seasoning;

    public ComboBoilerState(BoilerState boilerState,HeatState heatState,int limitValue,ErrorState errorState,Seasoning seasoning){
        this.boilerState = boilerState;
        this.heatState = heatState;
        this.limitValue = limitValue;
        this.errorState = errorState;
        this.seasoning = seasoning;
    }

    public BoilerState getBoilerState() {
        return boilerState;
    }

    public HeatState getHeatState() {
        return heatState;
    }

    public int getLimitValue() {
        return limitValue;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    public Seasoning getSeasoning() {
        return seasoning;
    }
}
