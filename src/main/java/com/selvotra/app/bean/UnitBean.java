/*
 * Holds one ingredient unit as a Serializable pair of a numeric id and a display name, read and
 * written only through plain getters and setters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A unit of an ingredient.
 */
public class UnitBean implements Serializable {
    private long unitId;
    private String unitName;

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
