/*
 * Serializable home-page rank slot with image, comment and name strings, each set independently
 * through plain setters and none validated, so any may be null.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A rank slot of the old home page.
 */
public class HomePageRunkInfo implements Serializable {
    private String image;
    private String comment;
    private String name;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
