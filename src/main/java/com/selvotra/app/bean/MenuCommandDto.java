/*
 * Serializable cooking command holding id, command text, sort value, remark, type, duration and
 * name.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One cooking command of a recipe; usetime is in seconds.
 */
public class MenuCommandDto implements Serializable {
    private int commandId;
    /**
     * command is free text; no format is checked when it is set.
     */
    private String command;
    /**
     * sort is a plain int; no ordering is applied by this class.
     */
    private int sort;
    private String remark;
    private int type;
    /**
     * For example, a usetime of 90 means one and a half minutes; ShoppingBasket and RankBean keep
     * usetime as int, so copying across narrows the type.
     */
    private long usetime;
    private String name;

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUsetime() {
        return usetime;
    }

    public void setUsetime(long usetime) {
        this.usetime = usetime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
