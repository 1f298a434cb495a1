/*
 * Holds exactly four HomePageMenusInfo slots laid out as a two-by-two grid: left and right, top
 * and bottom. Each slot is independent, so setting one touches no other, and an unset slot reads
 * back as null.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class HomePageMenusBean implements Serializable{
	private HomePageMenusInfo top_right;//右边1
	private HomePageMenusInfo bot_right;//右边2
	private HomePageMenusInfo top_left;//左边1
	private HomePageMenusInfo bot_left;//左边2
	public HomePageMenusInfo getTop_right() {
		return top_right;
	}
	public void setTop_right(HomePageMenusInfo top_right) {
		this.top_right = top_right;
	}
	public HomePageMenusInfo getBot_right() {
		return bot_right;
	}
	public void setBot_right(HomePageMenusInfo bot_right) {
		this.bot_right = bot_right;
	}
	public HomePageMenusInfo getTop_left() {
		return top_left;
	}
	public void setTop_left(HomePageMenusInfo top_left) {
		this.top_left = top_left;
	}
	public HomePageMenusInfo getBot_left() {
		return bot_left;
	}
	public void setBot_left(HomePageMenusInfo bot_left) {
		this.bot_left = bot_left;
	}
	
}
