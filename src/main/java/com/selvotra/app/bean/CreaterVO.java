/*
 * Serializable holder for an image string, the nicakName string and the createrId int. createrId
 * starts at -1, so an unset id differs from one set to 0.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class CreaterVO implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private String nicakName;
    private int createrId=-1;

    public String getNicakName() {
        return nicakName;
    }

    public void setNicakName(String nicakName) {
        this.nicakName = nicakName;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }
}
