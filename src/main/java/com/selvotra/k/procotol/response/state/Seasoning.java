/*
 * Groups seven int readings, one per numbered seasoning slot, as one DeviceStatus value; the
 * constructor copies them in and the getters return them unchanged, and with no setters an
 * instance keeps its values after construction.
 */
package com.selvotra.k.procotol.response.state;

/**
 * Seven int values, one per numbered seasoning slot, stored without range checks.
 */
public class Seasoning extends DeviceStatus {
    /**
     * Fields are not final, though only the constructor writes them.
     */
    private int seasoning1;
    private int seasoning2;
    private int seasoning3;
    private int seasoning4;
    private int seasoning5;
    private int seasoning6;
    private int seasoning7;

    /**
     * Arguments map by position to seasoning1 through seasoning7; swapped order still compiles.
     */
    public Seasoning(int seasoning1, int seasoning2, int seasoning3, int seasoning4,
                     int seasoning5, int seasoning6, int seasoning7) {
        this.seasoning1 = seasoning1;
        this.seasoning2 = seasoning2;
        this.seasoning3 = seasoning3;
        this.seasoning4 = seasoning4;
        this.seasoning5 = seasoning5;
        this.seasoning6 = seasoning6;
        this.seasoning7 = seasoning7;
    }

    /**
     * Each getter returns the field of the same number, so getSeasoning1 gives the first
     * constructor argument and getSeasoning7 the seventh.
     */
    public int getSeasoning1() {
        return seasoning1;
    }

    public int getSeasoning2() {
        return seasoning2;
    }

    public int getSeasoning3() {
        return seasoning3;
    }

    public int getSeasoning4() {
        return seasoning4;
    }

    public int getSeasoning5() {
        return seasoning5;
    }

    public int getSeasoning6() {
        return seasoning6;
    }

    public int getSeasoning7() {
        return seasoning7;
    }
}
