/*
 * Serializable record of one member in a fans list: id, nickname, image, two counts and a fans
 * flag, all through plain accessors.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class UserFansInfo implements Serializable {
    /**
     * Defaults to -1, not 0, so an unset id can be told from a real 0.
     */
    private int memberId = -1;
    private int cookedCount;
    private int createCount;
    private String memberImg;
    /**
     * Kept as an int rather than a boolean, so any number may be stored; the accessors are
     * therefore getIsFans and setIsFans.
     */
    private int isFans;
    private String nickname;

    public int getCreateCount() {
        return createCount;
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
    }

    public int getCookedCount() {
        return cookedCount;
    }

    public void setCookedCount(int cookedCount) {
        this.cookedCount = cookedCount;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIsFans() {
        return isFans;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }
}
