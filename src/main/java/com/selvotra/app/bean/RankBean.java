/*
 * Serializable rank entry: recipe id, name, image, two counters and a duration.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One recipe of a rank list.
 */
public class RankBean implements Serializable {
    /**
     * menuId is a long, wider than the int menuId of ShoppingBasket, so copying it there can lose
     * high bits.
     */
    private long menuId;
    private String menuName;
    private String menuImg;
    /**
     * cookedCount and joinCount are plain ints stored as received; nothing here keeps them
     * non-negative or relates them.
     */
    private int cookedCount;
    private int joinCount;
    /**
     * usetime is an int here, while MenuCommandDto keeps its usetime as a long.
     */
    private int usetime;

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

    public int getCookedCount() {
        return cookedCount;
    }

    public void setCookedCount(int cookedCount) {
        this.cookedCount = cookedCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getUsetime() {
        return usetime;
    }

    public void setUsetime(int usetime) {
        this.usetime = usetime;
    }
}
