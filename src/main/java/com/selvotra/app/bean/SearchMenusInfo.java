/*
 * Serializable search hit for a menu, mirroring SearchMenuInfo with menusId, menusName, menusImg
 * and creatorName.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A menu found by search.
 */
public class SearchMenusInfo implements Serializable {
    /**
     * menusId is a long here but an int in FoundBean and MenusBean, so narrowing it to int drops
     * the high bits of values above 2147483647.
     */
    private long menusId;
    private String menusName;
    private String menusImg;
    private String creatorName;

    public long getMenusId() {
        return menusId;
    }

    public void setMenusId(long menusId) {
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

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }
}
