package com.selvotra.app.view.dialog.footDialog;

import java.io.Serializable;

/**
 * The items of a FootDialog, passed to it in the "info" extra.
 */
public class FootDialogInfo implements Serializable {
    private String[] menu;

    public String[] getMenu() {
        return menu;
    }

    public void setMenu(String[] menu) {
        this.menu = menu;
    }
}
