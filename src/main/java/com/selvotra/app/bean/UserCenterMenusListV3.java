/*
 * Holds one menu tile: the recipe tile's id, name and image plus an int size, each stored exactly
 * as set through plain accessors.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A menu tile of the user centre.
 */
public class UserCenterMenusListV3 implements Serializable {
    private long mId;
    private String mName;
    private String image;
    /**
     * Stored as given; nothing here ties it to a list's length or bounds it.
     */
    private int size;

    public long getMId() {
        return mId;
    }

    public void setMId(long mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
