/*
 * Holds one ingredient row as plain get/set state: name, amount, unit, handling note, remark,
 * position and two ImageView references for before and after handling. Each setter stores its
 * argument unchanged and each getter returns the stored field, so no value is checked, converted
 * or defaulted.
 */
package com.selvotra.app.bean;

import android.widget.ImageView;

import java.io.Serializable;

public class FoodMaterialBean implements Serializable{
	private String food_material_name;//食材名
	private String food_material_count;//食材计量
	private String food_material_manage;//食材处理
	private String food_materila_remark;//食材备注
	/**
	 * Holds a view object, not an image path or bytes, and the getter hands back the same view
	 * that was set.
	 */
	private ImageView before_manage_img;//处理之前图片
	private ImageView after_manage_img;//处理之后图片
	/**
	 * Position is kept as text rather than a number, so any ordering by it is string ordering
	 * unless callers parse it.
	 */
	private String position;//位置
	private String unit;//单位(克，毫升)
	private boolean isChecked;
	
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getFood_material_name() {
		return food_material_name;
	}
	public void setFood_material_name(String food_material_name) {
		this.food_material_name = food_material_name;
	}
	public String getFood_material_count() {
		return food_material_count;
	}
	public void setFood_material_count(String food_material_count) {
		this.food_material_count = food_material_count;
	}
	public String getFood_material_manage() {
		return food_material_manage;
	}
	public void setFood_material_manage(String food_material_manage) {
		this.food_material_manage = food_material_manage;
	}
	public String getFood_materila_remark() {
		return food_materila_remark;
	}
	public void setFood_materila_remark(String food_materila_remark) {
		this.food_materila_remark = food_materila_remark;
	}
	public ImageView getBefore_manage_img() {
		return before_manage_img;
	}
	public void setBefore_manage_img(ImageView before_manage_img) {
		this.before_manage_img = before_manage_img;
	}
	public ImageView getAfter_manage_img() {
		return after_manage_img;
	}
	public void setAfter_manage_img(ImageView after_manage_img) {
		this.after_manage_img = after_manage_img;
	}	
}
