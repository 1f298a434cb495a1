/*
 * Holds one of the member's menus: its id, name, image and a menuCount, each stored exactly as set
 * through plain accessors.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One of the member's menus (collections).
 */
public class UserMenusInfo implements Serializable {
    /**
     * An int, whereas the menu tiles' mId is a long.
     */
    private int menusId;
    private String menusName;
    private String menusImg;
    /**
     * Stored as given; nothing here keeps it in step with any list.
     */
    private int menuCount;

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

    public int getMenuCount() {
        return menuCount;
    }

    public void setMenuCount(int menuCount) {
        this.menuCount = menuCount;
    }
}
