/*
 * Describes one recommended item: image, name, comment, numeric ID and a type string. The
 * accessors store and return values unchanged.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class HomePageRecommendVO implements Serializable{
	
	private String recommendImg;
	private String recommendName;
	private String comment;
	private long recommendId;
	/**
	 * Free text rather than an enum, so any check against it is string matching done by callers.
	 */
	private String type;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRecommendImg() {
		return recommendImg;
	}
	public void setRecommendImg(String recommendImg) {
		this.recommendImg = recommendImg;
	}
	public String getRecommendName() {
		return recommendName;
	}
	public void setRecommendName(String recommendName) {
		this.recommendName = recommendName;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public long getRecommendId() {
		return recommendId;
	}
	public void setRecommendId(long recommendId) {
		this.recommendId = recommendId;
	}
}
