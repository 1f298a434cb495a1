/*
 * Serializable carrier for the dialog's values, all held as strings except unitId, with plain
 * getters and setters and no checks on any of them.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * What the ingredient dialog hands back: bin "A"/"B"/"C", name, amount, remark, unit, handling and the two photos.
 */
public class CookBookDialogBean implements Serializable {
    private String position;
    private String foodName;
    /**
     * gram is kept as text, so callers must parse it before using it as a number; an empty or
     * non-numeric value is not rejected here.
     */
    private String gram;
    private String remark;
    /**
     * unit holds the display text and unitId the id; the setters change them independently, so
     * callers must keep the pair consistent.
     */
    private String unit;
    /**
     * Boxed Long, so unitId may be null; unboxing it to a long without a check throws
     * NullPointerException.
     */
    private Long unitId;
    private String managerType;
    /**
     * beforeImgUrl and afterImgUrl are independent strings with no format enforced; either may be
     * null.
     */
    private String beforeImgUrl;
    private String afterImgUrl;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getGram() {
        return gram;
    }

    public void setGram(String gram) {
        this.gram = gram;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public String getManagerType() {
        return managerType;
    }

    public void setManagerType(String managerType) {
        this.managerType = managerType;
    }

    public String getBeforeImgUrl() {
        return beforeImgUrl;
    }

    public void setBeforeImgUrl(String beforeImgUrl) {
        this.beforeImgUrl = beforeImgUrl;
    }

    public String getAfterImgUrl() {
        return afterImgUrl;
    }

    public void setAfterImgUrl(String afterImgUrl) {
        this.afterImgUrl = afterImgUrl;
    }
}
