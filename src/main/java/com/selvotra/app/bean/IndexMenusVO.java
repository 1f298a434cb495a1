/*
 * Carries one recipe card: image, name, comment and an int ID. Each getter returns exactly what
 * its setter stored.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class IndexMenusVO implements Serializable{
	private String menusImg;
	private String menusName;
	private String comment;
	/**
	 * Int here, while MenusInfo and HomePageRecommendVO keep their IDs as long.
	 */
	private int menusId;
	public String getMenusImg() {
		return menusImg;
	}
	public void setMenusImg(String menusImg) {
		this.menusImg = menusImg;
	}
	public String getMenusName() {
		return menusName;
	}
	public void setMenusName(String menusName) {
		this.menusName = menusName;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getMenusId() {
		return menusId;
	}
	public void setMenusId(int menusId) {
		this.menusId = menusId;
	}
	
	
}
