/*
 * Serializable record made entirely of strings: unit, addfood, four chlid_ values and before/after
 * image paths. Gram amounts in chlid_grams are strings too, so any numeric check or conversion
 * happens wherever they are read.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class EditCookbook implements Serializable {
    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    //修改之前的主菜名
    private String addfood;

    public String getAddfood() {
        return addfood;
    }

    public void setAddfood(String addfood) {
        this.addfood = addfood;
    }

    private String chlid_id;

    public String getChlid_id() {
        return chlid_id;
    }

    public void setChlid_id(String chlid_id) {
        this.chlid_id = chlid_id;
    }

    /**
     * As a String, "50" and "50.0" are stored as different values, and non-numeric text is
     * accepted unchanged.
     */
    private String chlid_grams;

    public String getChlid_grams() {
        return chlid_grams;
    }

    public void setChlid_grams(String chlid_grams) {
        this.chlid_grams = chlid_grams;
    }

    private String chlid_beizhu;

    public String getChlid_beizhu() {
        return chlid_beizhu;
    }

    private String chlid_chuli;//材料处理方式

    public String getChlid_chuli() {
        return chlid_chuli;
    }

    public void setChlid_chuli(String chlid_chuli) {
        this.chlid_chuli = chlid_chuli;
    }

    public void setChlid_beizhu(String chlid_beizhu) {
        this.chlid_beizhu = chlid_beizhu;
    }

    /**
     * Two path strings set independently; either may be null while the other is set.
     */
    private String beforeImgPath;
    private String afterImgPath;

    public String getBeforeImgPath() {
        return beforeImgPath;
    }

    public void setBeforeImgPath(String beforeImgPath) {
        this.beforeImgPath = beforeImgPath;
    }

    public String getAfterImgPath() {
        return afterImgPath;
    }

    public void setAfterImgPath(String afterImgPath) {
        this.afterImgPath = afterImgPath;
    }

}
