/*
 * Holds parsed recipe details. Steps, ingredients and types are kept as raw strings, whereas
 * GenerateMenuDataBean holds the same parts as typed lists, so any conversion between the two
 * happens outside this class. Images are the only typed list here.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱详情获取后解析的类
 */
public class MenuDetailsDto implements Serializable {
	private String comment;// 备注
	private int makeCount;// 制作次数
	private MenuDetailsMemberDto memberDto;// 用户信息
	private int memberId;// 用户ID
	private String menuCommandDto;// 菜谱步骤
	private int menuId;// 菜谱ID
	/**
	 * Starts as an empty list, so getMenuImageDto returns a non-null list until setMenuImageDto is
	 * given null. The setter replaces the list rather than copying it.
	 */
	private List<MenuDetailsImageInfo> menuImageDto = new ArrayList<MenuDetailsImageInfo>();//菜谱图片
	private String menuMaterialDto;// 使用食材
	private String menuTypeDto;// 菜谱类型
	/**
	 * The getter returns this same array, so writes to the returned array change this object.
	 */
	private int menuTypeId[];//菜谱类型ID
	private String name;// 菜谱名称
	/**
	 * A float stored as given; unlike MenusInfo.setUsetime, no division by 60 happens.
	 */
	private float usetime;// 时间
	private String puzzle;//菜谱故事
	/**
	 * An int rather than a boolean, and nothing here limits it to particular values.
	 */
	private int showPuzzle;//是否有菜谱故事

	public String getPuzzle() {
		return puzzle;
	}
	public void setPuzzle(String puzzle) {
		this.puzzle = puzzle;
	}
	public int getShowPuzzle() {
		return showPuzzle;
	}
	public void setShowPuzzle(int showPuzzle) {
		this.showPuzzle = showPuzzle;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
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
	public void setMakeCount(int makeCount) {
		this.makeCount = makeCount;
	}
	public MenuDetailsMemberDto getMemberDto() {
		return memberDto;
	}
	public void setMemberDto(MenuDetailsMemberDto memberDto) {
		this.memberDto = memberDto;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public String getMenuTypeDto() {
		return menuTypeDto;
	}
	public void setMenuTypeDto(String menuTypeDto) {
		this.menuTypeDto = menuTypeDto;
	}
	public int[] getMenuTypeId() {
		return menuTypeId;
	}
	public void setMenuTypeId(int[] menuTypeId) {
		this.menuTypeId = menuTypeId;
	}
	public String getMenuMaterialDto() {
		return menuMaterialDto;
	}
	public void setMenuMaterialDto(String menuMaterialDto) {
		this.menuMaterialDto = menuMaterialDto;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMenuCommandDto() {
		return menuCommandDto;
	}
	public void setMenuCommandDto(String menuCommandDto) {
		this.menuCommandDto = menuCommandDto;
	}
	public List<MenuDetailsImageInfo> getMenuImageDto() {
		return menuImageDto;
	}
	public void setMenuImageDto(List<MenuDetailsImageInfo> menuImageDto) {
		this.menuImageDto = menuImageDto;
	}
	public float getUsetime() {
		return usetime;
	}
	public void setUsetime(float usetime) {
		this.usetime = usetime;
	}
}
