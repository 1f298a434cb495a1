/*
 * Serializable image entry with a source string, an image id and a sort value.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One image of a recipe in the publish JSON.
 */
public class MenuDetailsImageInfo implements Serializable {
    private String src;
    private int imageId;
    /**
     * sort is stored as given; neither uniqueness among images nor any ordering is enforced here.
     */
    private int sort;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
