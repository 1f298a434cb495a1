/*
 * Serializable ingredient record holding name, amount, type, unit, bin, handling, remark and two
 * images as plain get/set fields with no validation.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One ingredient of a recipe in the basket files, drafts and the publish JSON. position is the bin "1"/"2"/"3" when publishing and "A"/"B"/"C" when read back for cooking.
 */
public class CookbookMaterialDto implements Serializable {
    private String name;
    /**
     * count is an int, so fractional amounts cannot be stored; a caller converting from text must
     * round or truncate.
     */
    private int count;
    private int type;
    /**
     * unitId is a primitive long and is 0 when never set, unlike the boxed Long in
     * CookBookDialogBean, which can be null.
     */
    private long unitId;
    private String unit;
    /**
     * The setter accepts any string, so nothing stops a mix of the numeric and letter encodings;
     * callers must convert explicitly between the two forms.
     */
    private String position;
    private String makeMethod;
    private String comment;
    /**
     * untreatedImage and image are separate strings; either may be null.
     */
    private String untreatedImage;
    private String image;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMakeMethod() {
        return makeMethod;
    }

    public void setMakeMethod(String makeMethod) {
        this.makeMethod = makeMethod;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUntreatedImage() {
        return untreatedImage;
    }

    public void setUntreatedImage(String untreatedImage) {
        this.untreatedImage = untreatedImage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
