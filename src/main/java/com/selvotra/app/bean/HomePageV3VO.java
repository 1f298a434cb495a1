/*
 * Serializable feed item holding id, title, name, comment, image and creator; readers branch on
 * title to tell recipes from menus.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One item of the home feed. An empty title marks a recipe, any other title a menu under that date header.
 */
public class HomePageV3VO implements Serializable {
    /**
     * id is a long and refers to a recipe or a menu depending on title.
     */
    private long id;
    /**
     * title serves both as the type marker and as the header text, so changing its format affects
     * both uses.
     */
    private String title;
    private String name;
    private String comment;
    private String image;
    /**
     * creater may be null until set; readers must check before using it.
     */
    private CreaterVO creater;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public CreaterVO getCreater() {
        return creater;
    }

    public void setCreater(CreaterVO creater) {
        this.creater = creater;
    }
}
