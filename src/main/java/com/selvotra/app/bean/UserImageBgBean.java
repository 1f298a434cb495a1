package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * dark is 1 when the image is dark.
 */
public class UserImageBgBean implements Serializable {
    private int dark;

    public int getDark() {
        return dark;
    }

    public void setDark(int dark) {
        this.dark = dark;
    }
}
