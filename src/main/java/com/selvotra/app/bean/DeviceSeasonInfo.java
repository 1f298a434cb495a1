/*
 * Serializable pair of a string seasonId and an int seasonGram. Both fields are package-private,
 * so code in the same package can bypass the accessors.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class DeviceSeasonInfo implements Serializable {
    String seasonId;

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public int getSeasonGram() {
        return seasonGram;
    }

    public void setSeasonGram(int seasonGram) {
        this.seasonGram = seasonGram;
    }

    int seasonGram;

}
