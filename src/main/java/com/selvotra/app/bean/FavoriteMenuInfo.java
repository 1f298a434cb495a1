/*
 * Serializable holder of a liked recipe's image and name as two independent strings, set through
 * plain setters with no validation.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A liked recipe.
 */
public class FavoriteMenuInfo implements Serializable {
    private String menuImg;
    private String menuName;

    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
