/*
 * Serializable record for one entry pairing a member (id, image, nickname) with a menu (id, name,
 * image), plus an entry id, content, date and an operation string. Every field is set and read
 * through plain accessors, and none is derived from another.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class UserCookedInfo implements Serializable{

    private int dynamicId;
    /**
     * Starts at -1 instead of 0, so an object whose member id was never set can be told from one
     * set to 0; the other numeric fields start at 0 and the strings at null.
     */
    private long memberId = -1;
    private String memberImg;
    private String nickName;
    private String menuImg;
    private String menuName;
    private long menuId;
    private String dynamicContent;
    /**
     * Held as a raw long and returned unchanged; no unit or conversion is applied here.
     */
    private long dynamicDate;
    private String operation;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public long getDynamicDate() {
        return dynamicDate;
    }

    public void setDynamicDate(long dynamicDate) {
        this.dynamicDate = dynamicDate;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
