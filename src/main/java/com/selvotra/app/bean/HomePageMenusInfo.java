/*
 * Serializable home-page slot pairing its own image and comment with a nested MenusInfo.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A menu slot of the old home page.
 */
public class HomePageMenusInfo implements Serializable {
    private String image;
    private String comment;
    /**
     * menusDto may be null until set, so readers must check it before reaching into its fields.
     */
    private MenusInfo menusDto;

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

    public MenusInfo getMenusDto() {
        return menusDto;
    }

    public void setMenusDto(MenusInfo menusDto) {
        this.menusDto = menusDto;
    }
}
