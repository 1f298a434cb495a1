/*
 * Holder of four String values set together in the constructor and also changeable one by one
 * through setters; it is not Serializable.
 */
package com.selvotra.app.bean;

public class updateStatuBean {
    private String type;
    private String loda;
    private String thisVersion;
    private String newVersion;

    /**
     * All four parameters are Strings, so swapped arguments still compile; callers must pass them
     * in the order type, loda, thisVersion, newVersion.
     */
    public updateStatuBean(String type, String loda, String thisVersion, String newVersion) {
        this.thisVersion = thisVersion;
        this.newVersion = newVersion;
        this.loda = loda;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLoda() {
        return loda;
    }

    public void setLoda(String loda) {
        this.loda = loda;
    }

    public String getThisVersion() {
        return thisVersion;
    }

    public void setThisVersion(String thisVersion) {
        this.thisVersion = thisVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
