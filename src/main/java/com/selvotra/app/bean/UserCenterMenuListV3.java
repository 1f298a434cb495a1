/*
 * Holds one recipe tile of the user centre, an id, a name and an image reference, with plain
 * accessors; the id is a long, as in the other tile beans.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A recipe tile of the user centre.
 */
public class UserCenterMenuListV3 implements Serializable {
    private long mId;
    private String mName;
    private String image;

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
}
