/*
 * Collects one recipe in a single object: creator, step list, images, ingredients, type objects
 * and type IDs, position texts, name, cook time, make count and remark. All accessors pass values
 * straight through, so lists are stored and returned by reference, and a caller that changes a
 * returned list changes this object. Nothing is defaulted, so list fields stay null until set.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

public class GenerateMenuDataBean implements Serializable{
	private String comment;//备注
	private int makeCount;//制作次数
	private MenuDetailsMemberDto memberDto;//用户
	private List<MenuCommandDto> menuCommandDto;//菜谱步骤
	private int menuId;//菜谱ID
	private List<MenuDetailsImageInfo> menuImageDto;//相关菜谱图片
	private List<CookbookMaterialDto> menuMaterialDto;//使用食材
	/**
	 * Types are held twice, as MenuTypeBean objects here and as raw IDs in menuTypeId. Nothing in
	 * this class keeps the two lists in step, so a caller that changes one should set the other to
	 * match.
	 */
	private List<MenuTypeBean> menuTypeDto;//菜谱类型
	private String name;//菜谱名称
	/**
	 * Float, unlike the int usetime in MenusInfo and PicMenuDto, and stored with no unit
	 * conversion.
	 */
	private float usetime;//时间
	private List<MenuPositionDescDto> menuPositionDescDto;//位置
	/**
	 * Long IDs, while menuId is an int.
	 */
	private List<Long> menuTypeId;
	public List<MenuPositionDescDto> getMenuPositionDescDto() {
		return menuPositionDescDto;
	}
	public void setMenuPositionDescDto(List<MenuPositionDescDto> menuPositionDescDto) {
		this.menuPositionDescDto = menuPositionDescDto;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getMakeCount() {
		return makeCount;
	}
	public void setMakeCount(int makeCont) {
		this.makeCount = makeCont;
	}
	public MenuDetailsMemberDto getMemberDto() {
		return memberDto;
	}
	public void setMemberDto(MenuDetailsMemberDto memberDto) {
		this.memberDto = memberDto;
	}
	public List<MenuCommandDto> getMenuCommandDto() {
		return menuCommandDto;
	}
	public void setMenuCommandDto(List<MenuCommandDto> menuCommandDto) {
		this.menuCommandDto = menuCommandDto;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public List<MenuDetailsImageInfo> getMenuImageDto() {
		return menuImageDto;
	}
	public void setMenuImageDto(List<MenuDetailsImageInfo> menuImageDto) {
		this.menuImageDto = menuImageDto;
	}
	public List<CookbookMaterialDto> getMenuMaterialDto() {
		return menuMaterialDto;
	}
	public void setMenuMaterialDto(List<CookbookMaterialDto> menuMaterialDto) {
		this.menuMaterialDto = menuMaterialDto;
	}
	public List<MenuTypeBean> getMenuTypeDto() {
		return menuTypeDto;
	}
	public void setMenuTypeDto(List<MenuTypeBean> menuTypeDto) {
		this.menuTypeDto = menuTypeDto;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getUsetime() {
		return usetime;
	}
	public void setUsetime(float usetime) {
		this.usetime = usetime;
	}
	public List<Long> getMenuTypeId() {
		return menuTypeId;
	}
	public void setMenuTypeId(List<Long> menuTypeId) {
		this.menuTypeId = menuTypeId;
	}
	
}
