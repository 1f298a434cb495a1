package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * Image of a recipe in a basket file.
 */
public class CookbookImageDto implements Serializable {
    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
