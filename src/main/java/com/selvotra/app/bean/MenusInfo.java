/*
 * Summarises one recipe for a list: creator, long ID, name, image, counts and cook time. The time
 * is stored in minutes because the setter divides its input by 60.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class MenusInfo implements Serializable{
	private String comment;
	private CreaterVO creater;
	private long menuId;
	private String menuName;
	private String menuImg;
	private int cookedCount;
	private int joinCount;
	private int usetime;
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public CreaterVO getCreater() {
		return creater;
	}
	public void setCreater(CreaterVO creater) {
		this.creater = creater;
	}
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
	/**
	 * The argument named favoriteCount is stored in joinCount, and this class has no separate
	 * favourite count.
	 */
	public void setJoinCount(int favoriteCount) {
		this.joinCount = favoriteCount;
	}
	/**
	 * Returns the value already divided by 60, so after setUsetime(90) it gives 1, not 90. Passing
	 * the result back into setUsetime divides it again.
	 */
	public int getUsetime() {
		return usetime;
	}
	/**
	 * Keeps the whole minutes, hours included. For 3725, 3725 / 60 = 62. Leftover seconds are
	 * lost, and negative input gives zero or a negative
	 * result.
	 */
	public void setUsetime(int usetime) {
		this.usetime = usetime/60;
	}
	
	
}
