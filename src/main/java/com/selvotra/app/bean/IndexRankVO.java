/*
 * Serializable rank-list slot of two strings, image and name, each set independently and neither
 * checked, so either may be null.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A rank-list slot of the old home page.
 */
public class IndexRankVO implements Serializable {
    private String rankImg;
    private String rankName;

    public String getRankImg() {
        return rankImg;
    }

    public void setRankImg(String rankImg) {
        this.rankImg = rankImg;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }
}
