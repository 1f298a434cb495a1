/*
 * Pairs a number with a list of recipe or menu entries; the number is stored as given, and nothing
 * here ties it to menuList's size.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Liked or created recipes of a member.
 */
public class UserFavoriteDish implements Serializable {
    private int number;
    private List<UserFavoriteDishMenu> menuList;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<UserFavoriteDishMenu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<UserFavoriteDishMenu> menuList) {
        this.menuList = menuList;
    }
}
