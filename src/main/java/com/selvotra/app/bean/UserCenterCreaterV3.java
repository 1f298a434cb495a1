/*
 * Serializable record of a creator's id, nickname and image with plain accessors; it matches
 * UserFavoriteDishMenuCreater field for field except that the id here is a long, not an int.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * 创建者
 */

public class UserCenterCreaterV3 implements Serializable{
    private long createrId;
    private String nicakName;
    private String image;

    public long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(long createrId) {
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
