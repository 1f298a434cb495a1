/*
 * Serializable record of five strings, group_id, clid_id, action, what and time, each set
 * independently with no checks.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One recorded action of remote-control mode.
 */
public class Remote implements Serializable {
    private String group_id;
    private String clid_id;
    private String action;
    private String what;
    /**
     * time is kept as a string, so comparing or sorting records by it needs parsing first, and no
     * format is enforced.
     */
    private String time;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getClid_id() {
        return clid_id;
    }

    public void setClid_id(String clid_id) {
        this.clid_id = clid_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
