/*
 * Serializable basket entry of four fields, name, menuId, usetime and commandId, all plain with no
 * checks.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A recipe of the basket with its first command.
 */
public class ShoppingBasket implements Serializable {
    private String name;
    /**
     * All three numbers are ints, so copying in a long menuId or usetime, as from RankBean or
     * MenuCommandDto, narrows it.
     */
    private int menuId;
    private int usetime;
    private int commandId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getUsetime() {
        return usetime;
    }

    public void setUsetime(int usetime) {
        this.usetime = usetime;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }
}
