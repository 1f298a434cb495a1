/*
 * Wraps a MenuDetailsDto together with two per-viewer values, a cooked count and a favourite flag.
 * With no setter calls the count is 0, the flag is false and menuDto is null.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class MenuDetailsBean implements Serializable{
	private MenuDetailsDto menuDto;//菜谱信息
	private int cookedCount;//做过的用户数量
	private boolean favorite;//用户是否收藏过（false-没有收藏，true-用户收藏）
	
	public MenuDetailsDto getMenuDto() {
		return menuDto;
	}
	public void setMenuDto(MenuDetailsDto menuDto) {
		this.menuDto = menuDto;
	}
	public int getCookedCount() {
		return cookedCount;
	}
	public void setCookedCount(int cookedCount) {
		this.cookedCount = cookedCount;
	}
	public boolean isFavorite() {
		return favorite;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
