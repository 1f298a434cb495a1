/*
 * Wraps the list of menu tiles for the more-menus page; the list is null until setMenusList is
 * called.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The "more menus" page.
 */
public class UserCenterMoreMenusInfoV3 implements Serializable {
    private List<UserCenterMenusListV3> menusList;

    public List<UserCenterMenusListV3> getMenusList() {
        return menusList;
    }

    public void setMenusList(List<UserCenterMenusListV3> menusList) {
        this.menusList = menusList;
    }
}
