/*
 * Holds one cooked-recipe entry: its id, name, image reference and the title string, all kept as
 * set by the plain accessors.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A cooked recipe; title is the date it is grouped under.
 */
public class UserCenterCookedListV3 implements Serializable {
    private long mId;
    private String mName;
    private String image;
    /**
     * Stored as a plain String; nothing here parses it or orders entries by it.
     */
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
