/*
 * Serializable holder for one member in search results: id, nickname, image, two counts and a fans
 * flag. Each value is read and written through a plain getter and setter, with no checks or
 * derived values.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class SearchMemberInfo implements Serializable{
	private int memberId;
	private String nickname;
	private int createCount;
	private int cookedCount;
	private String memberImg;
	/**
	 * A boolean here, so its getter is isFans; UserFansInfo stores a field of this name as an int.
	 */
	private boolean fans;
	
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
	public boolean isFans() {
		return fans;
	}
	public void setFans(boolean fans) {
		this.fans = fans;
	}
	
	
}
