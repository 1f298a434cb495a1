package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * Creator of a recipe in the publish JSON.
 */
public class MenuDetailsMemberDto implements Serializable {
    private long memberId;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
