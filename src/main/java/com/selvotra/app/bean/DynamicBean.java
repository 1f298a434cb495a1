/*
 * Serializable feed entry with a date, content text, a type code, nickName, memberImg and
 * memberId, plus two parallel sets of recipe fields, menusId/menusName/menusImg and
 * menuId/menuName/menuImg, and a favorite flag. The two sets are independent: setting one never
 * fills in the other.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class DynamicBean implements Serializable {

    /**
     * A long primitive, so an entry whose date was never set reports 0 rather than null.
     */
    private long dynamicDate;

    public long getDynamicDate() {
        return dynamicDate;
    }

    public void setDynamicDate(long dynamicDate) {
        this.dynamicDate = dynamicDate;
    }

    private String dynamicContent;

    public String getDynamicContent() {
        return dynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    private int dynamicType;

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    private String memberImg;

    public String getMemberImg() {
        return memberImg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    /**
     * Starts at -1, so an entry with no member set differs from one set to 0.
     */
    private long memberId = -1;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
    /**
     * The field is a long, but setMenusId takes an int, so only values within int range can be
     * stored through it; the int widens without change.
     */
    private long menusId;


    public long getMenusId() {
        return menusId;
    }

    public void setMenusId(int menusId) {
        this.menusId = menusId;
    }
    private String menusName;

    public String getMenusName() {
        return menusName;
    }

    public void setMenusName(String menusName) {
        this.menusName = menusName;
    }
    private String menusImg;

    public String getMenusImg() {
        return menusImg;
    }

    public void setMenusImg(String menusImg) {
        this.menusImg = menusImg;
    }

    /**
     * An int, unlike the long menusId, so the two id fields cover different ranges.
     */
    private int menuId;
    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }
    private String menuName;
    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
    private String menuImg;
    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }
    private boolean favorite;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
