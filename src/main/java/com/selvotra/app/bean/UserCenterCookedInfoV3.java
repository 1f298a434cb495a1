/*
 * Carries one page of cooked-recipe entries together with its paging numbers; every field is
 * stored exactly as set, with no check that pageNo lies within totalPage or that the list holds
 * pageSize entries.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of cooked recipes.
 */
public class UserCenterCookedInfoV3 implements Serializable {
    private int pageNo;
    private int pageSize;
    private int totalPage;
    /**
     * Null until setList is called; each entry is a UserCenterCookedListV3.
     */
    private List<UserCenterCookedListV3> list;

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

    public List<UserCenterCookedListV3> getList() {
        return list;
    }

    public void setList(List<UserCenterCookedListV3> list) {
        this.list = list;
    }
}
