/*
 * Profile of one user: counts, follow flags, identity, text fields and image strings. Every
 * accessor is a direct read or write of one field with no checks, so counts can hold any int,
 * including negatives, and strings may be null.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable{
	private int cookedCount;//做过的菜
	private int fans;//粉丝
	private int favoriteCount;//收藏
	private boolean follow;//是否关注（false-未关注，true-已关注）
	/**
	 * The accessors keep this spelling: getFoollows and setFoollows.
	 */
	private int foollows;//关注
	private String from;//来自
	private String homeAddress;//家乡
	private String image;//头像
	/**
	 * The two is-prefixed booleans use isCreateMenu/setIsCreateMenu and isFake/setIsFake, while
	 * follow and myFans use isFollow/setFollow and isMyFans/setMyFans. The setter names therefore
	 * differ in form between the two groups, and a rename should keep each pair matched.
	 */
	private boolean isCreateMenu;//是否为创建者
	private boolean isFake;//是否是假人
	private int memberId;//用户ID
	private boolean myFans;//是否为我的粉丝（false-不是，true-是）
	private String nickname;//昵称
	/**
	 * createCount and createdCount are separate fields with their own getters and setters, and
	 * setting one leaves the other unchanged.
	 */
	private int createCount;//创建的菜谱数
	private int createdCount;//创建总量
	private String postion;//头衔
	private String background;//背景大图
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public boolean isMyFans() {
		return myFans;
	}
	public void setMyFans(boolean myFans) {
		this.myFans = myFans;
	}
	public boolean isCreateMenu() {
		return isCreateMenu;
	}
	public void setIsCreateMenu(boolean isCreateMenu) {
		this.isCreateMenu = isCreateMenu;
	}
	public boolean isFake() {
		return isFake;
	}
	public void setIsFake(boolean isFake) {
		this.isFake = isFake;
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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public String getHomeAddress() {
		return homeAddress;
	}
	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	public int getFoollows() {
		return foollows;
	}
	public void setFoollows(int foollows) {
		this.foollows = foollows;
	}
	public int getCookedCount() {
		return cookedCount;
	}
	public void setCookedCount(int cookedCount) {
		this.cookedCount = cookedCount;
	}
	public int getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public int getCreateCount() {
		return createCount;
	}
	public void setCreateCount(int createCount) {
		this.createCount = createCount;
	}
	public int getCreatedCount() {
		return createdCount;
	}
	public void setCreatedCount(int createdCount) {
		this.createdCount = createdCount;
	}
	public String getPostion() {
		return postion;
	}
	public void setPostion(String postion) {
		this.postion = postion;
	}
	
}
