/*
 * Serializable pair of a create count and a list of UserMenusInfo entries.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

public class UserMenuBean implements Serializable {
    private int createCount;
    /**
     * Held by reference and null until set; createCount is set on its own, not from this list's
     * size.
     */
    private List<UserMenusInfo> collection;

    public int getCreateCount() {
        return createCount;
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
    }

    public List<UserMenusInfo> getCollection() {
        return collection;
    }

    public void setCollection(List<UserMenusInfo> collection) {
        this.collection = collection;
    }
}
