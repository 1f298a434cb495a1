/*
 * Serializable segment of four float geometry values plus an int temp, filled through plain
 * setters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One segment of the stir/heat timeline of the step editor.
 */
public class StirAndTempImformationBean implements Serializable {
    /**
     * startY and endY are stored as given; no check keeps startY at or below endY, or either
     * within totalHeight.
     */
    private float startY;
    private float endY;
    /**
     * totalWith is spelled as it stands, and getTotalWith and setTotalWith follow that spelling.
     */
    private float totalWith;
    private float totalHeight;
    private int temp;

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public float getTotalWith() {
        return totalWith;
    }

    public void setTotalWith(float totalWith) {
        this.totalWith = totalWith;
    }

    public float getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(float totalHeight) {
        this.totalHeight = totalHeight;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
