package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A banner: type "url" opens point as a web page, "menu" and "menus" open the recipe or menu with id point.
 */
public class HomePageADVO implements Serializable {
    private String img;
    private String name;
    private String type;
    private String point;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
