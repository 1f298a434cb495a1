/*
 * Carries a member's login or registration data; the three-argument constructor fills only the
 * phone number, password and code, while memberId, name and nickname come in later through their
 * setters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * Member data for login and register. The validate reply fills memberId, name and nickname.
 */
public class UserInfo implements Serializable {
    /**
     * An int, unlike the long ids of the recipe beans.
     */
    private int memberId;
    private String name;
    private String nickname;
    private String phoneNum;
    private String pwd;
    private String code;

    /**
     * Leaves every field at its default: 0 for memberId and null for the strings.
     */
    public UserInfo() {
    }

    /**
     * Leaves memberId at 0 and name and nickname null until their setters run.
     */
    public UserInfo(String phoneNum, String pwd, String code) {
        this.phoneNum = phoneNum;
        this.pwd = pwd;
        this.code = code;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
