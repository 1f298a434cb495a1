/*
 * Serializable menu page model combining menu fields, creator fields, a collection flag and the
 * list of recipes as MenusInfo items.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A menu (collection) page: header data and its recipes.
 */
public class MenusBean implements Serializable {
    /**
     * menusId is an int, while createrId is a long.
     */
    private int menusId;
    private String menusName;
    private String menusMemos;
    private String menusImg;
    /**
     * createrId, createrName and createrImg describe the creator and are set independently, with
     * no check that they match.
     */
    private long createrId;
    private String createrName;
    private String createrImg;
    /**
     * collection is a primitive boolean, false until set; setCollection only assigns the field.
     */
    private boolean collection;
    /**
     * menu may be null or empty; the setter keeps the passed list reference, so edits to that list
     * show through getMenu.
     */
    private List<MenusInfo> menu;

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

    public String getMenusMemos() {
        return menusMemos;
    }

    public void setMenusMemos(String menusMemos) {
        this.menusMemos = menusMemos;
    }

    public String getMenusImg() {
        return menusImg;
    }

    public void setMenusImg(String menusImg) {
        this.menusImg = menusImg;
    }

    public long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(long createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getCreaterImg() {
        return createrImg;
    }

    public void setCreaterImg(String createrImg) {
        this.createrImg = createrImg;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public List<MenusInfo> getMenu() {
        return menu;
    }

    public void setMenu(List<MenusInfo> menu) {
        this.menu = menu;
    }
}
