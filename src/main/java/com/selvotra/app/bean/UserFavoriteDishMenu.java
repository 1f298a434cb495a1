/*
 * Holds one recipe or menu entry: id, name, image, a favorite flag and a creator object, each read
 * and written by plain accessors.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A liked or created recipe or menu.
 */
public class UserFavoriteDishMenu implements Serializable {
    private long mId;
    private String mName;
    private String image;
    /**
     * Defaults to false until setFavorite is called.
     */
    private boolean favorite;
    /**
     * Held by reference as set; may be null, and nothing here copies or validates it.
     */
    private UserFavoriteDishMenuCreater creater;

    public long getMId() {
        return mId;
    }

    public void setMId(long mId) {
        this.mId = mId;
    }

    public String getMName() {
        return mName;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public UserFavoriteDishMenuCreater getCreater() {
        return creater;
    }

    public void setCreater(UserFavoriteDishMenuCreater creater) {
        this.creater = creater;
    }
}
