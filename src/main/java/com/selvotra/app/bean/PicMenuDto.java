/*
 * Has the same recipe shape as MenuDetailsDto, with these differences: images are PicMenuImageDto
 * entries, memberDto is a string rather than an object, usetime is an int, and there are no story
 * fields. Nested parts stay as strings, and the accessors pass values through unchanged.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用美图做菜谱时需要用到的菜谱信息
 */
public class PicMenuDto implements Serializable{
	private String comment;// 备注
	private int makeCount;// 制作次数
	/**
	 * A string here, where MenuDetailsDto holds a MenuDetailsMemberDto object, so any parsing of
	 * it is left to the caller.
	 */
	private String memberDto;// 用户信息
	private int memberId;// 用户ID
	private String menuCommandDto;// 菜谱步骤
	private int menuId;// 菜谱ID
	/**
	 * Starts as an empty list, so the getter returns a non-null list unless null is set. The
	 * setter keeps the given list itself.
	 */
	private List<PicMenuImageDto> menuImageDto = new ArrayList<PicMenuImageDto>();//菜谱图片
	private String menuMaterialDto;// 使用食材
	private String menuTypeDto;// 菜谱类型
	/**
	 * Stored and returned without copying, so callers share the array with this object.
	 */
	private int menuTypeId[];//菜谱类型ID
	private String name;// 菜谱名称
	/**
	 * Stored exactly as given, with no minute conversion, unlike MenusInfo.
	 */
	private int usetime;// 时间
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
	public String getMemberDto() {
		return memberDto;
	}
	public void setMemberDto(String memberDto) {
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
	public List<PicMenuImageDto> getMenuImageDto() {
		return menuImageDto;
	}
	public void setMenuImageDto(List<PicMenuImageDto> menuImageDto) {
		this.menuImageDto = menuImageDto;
	}
	public int getUsetime() {
		return usetime;
	}
	public void setUsetime(int usetime) {
		this.usetime = usetime;
	}
	
	
}
