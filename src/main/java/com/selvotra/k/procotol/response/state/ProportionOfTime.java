package com.selvotra.k.procotol.response.state;

/**
 * Groups seven float values, one per seasoning slot, into a single DeviceStatus. The values are
 * fixed at construction and are only read back through the per-slot getters.
 */
public class ProportionOfTime extends DeviceStatus {
    private float seasoning1;
    private float seasoning2;
    private float seasoning3;
    private float seasoning4;
    private float seasoning5;
    private float seasoning6;
    private float seasoning7;

    /**
     * The arguments are purely positional: the first float lands in seasoning1 and the seventh in
     * seasoning7. No range or sum check is made, so for example ratios summing above 1 are stored
     * as given.
     */
    public ProportionOfTime(float seasoning1, float seasoning2, float seasoning3, float seasoning4,
                            float seasoning5, float seasoning6, float seasoning7) {
        this.seasoning1 = seasoning1;
        this.seasoning2 = seasoning2;
        this.seasoning3 = seasoning3;
        this.seasoning4 = seasoning4;
        this.seasoning5 = seasoning5;
        this.seasoning6 = seasoning6;
        this.seasoning7 = seasoning7;
    }

    /**
     * Each getter returns its slot's value unchanged; slots are numbered 1 to 7 with no zero
     * index.
     */
    public float getSeasoning1() {
        return seasoning1;
    }

    public float getSeasoning2() {
        return seasoning2;
    }

    public float getSeasoning3() {
        return seasoning3;
    }

    public float getSeasoning4() {
        return seasoning4;
    }

    public float getSeasoning5() {
        return seasoning5;
    }

    public float getSeasoning6() {
        return seasoning6;
    }

    public float getSeasoning7() {
        return seasoning7;
    }
}
