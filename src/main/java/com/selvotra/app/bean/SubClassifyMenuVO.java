/*
 * Serializable recipe entry with id, name, image, comment, and creator image and id.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A recipe listed under a classification.
 */
public class SubClassifyMenuVO implements Serializable {
    /**
     * menuId and creatorId are longs that default to 0 when unset.
     */
    private long menuId;
    private String menuName;
    private String menuImg;
    /**
     * menuComment may be null, so callers showing it must handle that.
     */
    private String menuComment;
    /**
     * creatorImg and creatorId are set independently, so nothing here ties the image to the id.
     */
    private String creatorImg;
    private long creatorId;

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    public String getMenuComment() {
        return menuComment;
    }

    public void setMenuComment(String menuComment) {
        this.menuComment = menuComment;
    }

    public String getCreatorImg() {
        return creatorImg;
    }

    public void setCreatorImg(String creatorImg) {
        this.creatorImg = creatorImg;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }
}
