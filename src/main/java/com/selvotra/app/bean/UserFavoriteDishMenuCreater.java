/*
 * Serializable record of a creator's id, nickname and image with plain accessors.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class UserFavoriteDishMenuCreater implements Serializable {
    /**
     * An int id, whereas UserCenterCreaterV3 stores the same-named field as a long.
     */
    private int createrId;
    private String nicakName;
    private String image;

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public String getNicakName() {
        return nicakName;
    }

    public void setNicakName(String nicakName) {
        this.nicakName = nicakName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
