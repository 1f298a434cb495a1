/*
 * Holds three fixed ranking slots, list_one, list_two and list_three, each a single
 * HomePageRunkInfo rather than a list. The field comments say which ranking each slot carries, and
 * unset slots read back as null.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class HomePageRunkBean implements Serializable{
	
	private HomePageRunkInfo list_one;//菜谱热门
	private HomePageRunkInfo list_two;//厨房热门
	private HomePageRunkInfo list_three;//推荐用户
	public HomePageRunkInfo getList_one() {
		return list_one;
	}
	public void setList_one(HomePageRunkInfo list_one) {
		this.list_one = list_one;
	}
	public HomePageRunkInfo getList_two() {
		return list_two;
	}
	public void setList_two(HomePageRunkInfo list_two) {
		this.list_two = list_two;
	}
	
	public HomePageRunkInfo getList_three() {
		return list_three;
	}
	public void setList_three(HomePageRunkInfo list_three) {
		this.list_three = list_three;
	}
}
