/*
 * Serializable tip entry carrying two int fields, position and positionId, plus remark text, with
 * plain getters and setters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * Tip of a recipe in the publish JSON.
 */
public class MenuPositionDescDto implements Serializable {
    /**
     * Both ints default to 0 when unset, so 0 cannot be told apart from a missing value.
     */
    private int position;
    private int positionId;
    private String remark;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
