/*
 * Serializable, editable recipe step holding a time, a command id, three int parameters and a
 * title. The no-argument constructor leaves every number at 0 and title at its non-null default,
 * and the five-argument constructor fills everything except title.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

// 自定义菜谱
public class EditMenuCommandBean implements Serializable {
    private int time = 0;// 步骤执行时间

    public EditMenuCommandBean() {
    }

    /**
     * Arguments map in order to time, comandid, params0, params1 and params2; since all five are
     * int, passing two of them in swapped order is not caught.
     */
    public EditMenuCommandBean(int time, int comandid, int params0, int params1, int params2) {
        this.time = time;
        this.comandid = comandid;
        // 七个数值中的位置    0-吨位，1-火力大小，2-翻炒方式
        this.params0 = params0;
        this.params1 = params1;
        this.params2 = params2;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int comandid = 0;

    public int getComandid() {
        return comandid;
    }

    public void setComandid(int comandid) {
        this.comandid = comandid;
    }

    private int params0 = 0;

    public int getParams0() {
        return params0;
    }

    public void setParams0(int params0) {
        this.params0 = params0;
    }

    private int params1 = 0;// 火力大小

    public int getParams1() {
        return params1;
    }

    public void setParams1(int params1) {
        this.params1 = params1;
    }

    private int params2 = 0;// 翻炒方式

    public int getParams2() {
        return params2;
    }

    public void setParams2(int params2) {
        this.params2 = params2;
    }


}
