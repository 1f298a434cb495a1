/*
 * Serializable record of one recipe comment together with its author details, exposed through
 * plain getters and setters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One comment on a recipe; createDate is in milliseconds.
 */
public class CookbookComment implements Serializable {
    private long discussId;
    private String content;
    /**
     * Divide by 1000 for whole seconds: a value of 1500 becomes 1 after integer truncation.
     */
    private long createDate;
    /**
     * images may be null or empty; the setter stores the given list reference, so later changes to
     * that list show through this object.
     */
    private List<String> images;
    /**
     * memberId, memberImg and nickName describe the comment author and are set separately, with no
     * check that they match.
     */
    private long memberId;
    private String memberImg;
    private String nickName;

    public long getDiscussId() {
        return discussId;
    }

    public void setDiscussId(long discussId) {
        this.discussId = discussId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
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
