/*
 * Serializable summary of a menu: its id, name, image and creator name, exposed through plain
 * getters and setters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A menu that holds a recipe.
 */
public class FoundBean implements Serializable {
    /**
     * menusId is an int here, while SearchMenusInfo uses long for a menus id, so converting from
     * there to here can lose high bits.
     */
    private int menusId;
    private String menusName;
    private String menusImg;
    private String createrName;

    public int getMenusId() {
        return menusId;
    }

    public void setMenusId(int menusId) {
        this.menusId = menusId;
    }

    public String getMenusName() {
        return menusName;
    }

    public void setMenusName(String menusName) {
        this.menusName = menusName;
    }

    public String getMenusImg() {
        return menusImg;
    }

    public void setMenusImg(String menusImg) {
        this.menusImg = menusImg;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }
}
