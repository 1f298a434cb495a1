/*
 * Holds one dish entry with a name, an Integer image value, two counters and a time string. It is
 * built either empty or with all five values at once.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * 我的菜谱
 */
public class Menu implements Serializable{
	private String dish_name;
	/**
	 * A boxed Integer, so it is null after the no-argument constructor, while the int counters
	 * start at 0.
	 */
	private Integer menu_img;
	private int done_count;
	private int involved_count;
	private String done_time;
	
	
	public Menu() {
		super();
	}
	/**
	 * Arguments come in a different order from the fields: image first, then name, then the two
	 * counts and the time.
	 */
	public Menu(Integer menu_img, String dish_name, int done_count, int involved_count, String done_time) {
		this.menu_img = menu_img;
		this.dish_name = dish_name;
		this.done_count = done_count;
		this.involved_count = involved_count;
		this.done_time = done_time;
	}
	
	
	public String getDish_name() {
		return dish_name;
	}
	public void setDish_name(String dish_name) {
		this.dish_name = dish_name;
	}
	public Integer getMenu_img() {
		return menu_img;
	}
	public void setMenu_img(Integer menu_img) {
		this.menu_img = menu_img;
	}
	public int getDone_count() {
		return done_count;
	}
	public void setDone_count(int done_count) {
		this.done_count = done_count;
	}
	public int getInvolved_count() {
		return involved_count;
	}
	public void setInvolved_count(int involved_count) {
		this.involved_count = involved_count;
	}
	public String getDone_time() {
		return done_time;
	}
	public void setDone_time(String done_time) {
		this.done_time = done_time;
	}
	
}
