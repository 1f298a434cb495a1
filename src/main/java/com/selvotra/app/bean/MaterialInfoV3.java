/*
 * Serializable ingredient record of a recipe page: id, name, amount, unit text, handling and
 * image, through plain getters and setters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One ingredient of a recipe page (CookbookInfoV3.material).
 */
public class MaterialInfoV3 implements Serializable {
    private long materialId;
    private String name;
    /**
     * count is an int, so an amount such as 2.5 cannot be held and must be rounded by whoever
     * fills it.
     */
    private int count;
    /**
     * unit is display text only; unlike CookbookMaterialDto there is no unitId field, so copying
     * into that class leaves its unitId at 0.
     */
    private String unit;
    private String makeMethod;
    private String image;

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMakeMethod() {
        return makeMethod;
    }

    public void setMakeMethod(String makeMethod) {
        this.makeMethod = makeMethod;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
