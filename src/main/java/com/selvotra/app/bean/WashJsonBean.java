/*
 * Plain holder of two list values kept as strings plus one int index; unlike the other beans here
 * it is not Serializable.
 */
package com.selvotra.app.bean;

public class WashJsonBean {
    /**
     * Kept as an unparsed String; this class does not split or validate it.
     */
    private String washStateList;
    private String waitingWasgIndexList;
    private int washingIndex;

    public int getWashingIndex() {
        return washingIndex;
    }

    public void setWashingIndex(int washingIndex) {
        this.washingIndex = washingIndex;
    }

    public String getWashStateList() {
        return washStateList;
    }

    public void setWashStateList(String washStateList) {
        this.washStateList = washStateList;
    }

    public String getWaitingWasgIndexList() {
        return waitingWasgIndexList;
    }

    public void setWaitingWasgIndexList(String waitingWasgIndexList) {
        this.waitingWasgIndexList = waitingWasgIndexList;
    }
}
