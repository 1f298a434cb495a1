/*
 * Serializable record linking a menu (id, name, image) with its creator (id, image), a text field,
 * a creation date and a further id, all through plain accessors with no validation.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class UserDoneInfo implements Serializable {
    private String menuImg;
    /**
     * An int here, while UserCookedInfo keeps its menu id as a long, so values beyond the int
     * range do not fit this field.
     */
    private int menuId;
    /**
     * Raw long, returned as given; nothing here converts or checks it.
     */
    private long createDate;
    private String discuss;
    private String menuName;
    private int creatorId;
    private String creatorImg;
    private int muiId;

    public int getMuiId() {
        return muiId;
    }

    public void setMuiId(int muiId) {
        this.muiId = muiId;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getDiscuss() {
        return discuss;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorImg() {
        return creatorImg;
    }

    public void setCreatorImg(String creatorImg) {
        this.creatorImg = creatorImg;
    }
}
