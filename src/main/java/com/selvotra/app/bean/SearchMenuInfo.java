/*
 * Serializable search hit for a recipe: id, name, image and creator name, with plain getters and
 * setters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A recipe found by search.
 */
public class SearchMenuInfo implements Serializable {
    /**
     * menuId is a long and defaults to 0 when never set, so 0 cannot be told apart from a missing
     * id.
     */
    private long menuId;
    private String menuName;
    private String menuImg;
    private String creatorName;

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

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }
}
