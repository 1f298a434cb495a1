/*
 * Carries one page of recipe tiles plus the member's menu tiles and a menu count, with the same
 * paging numbers as the cooked-recipe page; every field is stored as set with no cross-checks.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of liked or created recipes plus the menus.
 */
public class UserCenterFavAndCreateInfoV3 implements Serializable {
    private int pageNo;
    private int pageSize;
    private int totalPage;
    /**
     * Recipe tiles of this page; menusList below holds menu tiles, which add a size field.
     */
    private List<UserCenterMenuListV3> menuList;
    private List<UserCenterMenusListV3> menusList;
    /**
     * Kept apart from menusList, so it can differ from menusList.size(); nothing here keeps the
     * two equal.
     */
    private int menusCount;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<UserCenterMenuListV3> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<UserCenterMenuListV3> menuList) {
        this.menuList = menuList;
    }

    public List<UserCenterMenusListV3> getMenusList() {
        return menusList;
    }

    public void setMenusList(List<UserCenterMenusListV3> menusList) {
        this.menusList = menusList;
    }

    public int getMenusCount() {
        return menusCount;
    }

    public void setMenusCount(int menusCount) {
        this.menusCount = menusCount;
    }
}
