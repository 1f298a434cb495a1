/*
 * Describes one picked image by path and name, and can hold its decoded bitmap, which is kept out
 * of serialization.
 */
package com.selvotra.app.com.king.photo.util;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A picked image: its file path and name, and the bitmap once loaded.
 */
public class ImageItem implements Serializable {
    private String imagePath;
    private String imageName;
    /**
     * Transient, so a deserialized item has a null bitmap and must be decoded again from
     * imagePath.
     */
    private transient Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
