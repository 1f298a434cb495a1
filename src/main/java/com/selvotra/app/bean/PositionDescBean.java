/*
 * Serializable single-string holder, positionDesc, with a plain getter and setter; the value may
 * be null.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * Tip text of a recipe.
 */
public class PositionDescBean implements Serializable {
    private String positionDesc;

    public String getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(String positionDesc) {
        this.positionDesc = positionDesc;
    }
}
