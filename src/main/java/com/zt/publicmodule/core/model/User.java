/*
 * Holds the saved user's profile. Every field has a setter, but phone is the only one with a
 * getter, so phone is the only value other code can read back through this class.
 */
package com.zt.publicmodule.core.model;

/**
 * 本地保存的用户, read back from the "user" setting by JsonUtil.jsonToUser. The phone defaults to ""
 * so that callers may compare it without a null check.
 */
public class User {

    private String userId;
    private String userName;
    /**
     * Calling setPhone(null) removes that default, and getPhone then returns null.
     */
    private String phone = "";
    private String address;
    private String headImagePath;
    /**
     * password and passwordShow are independent fields; setting one leaves the other unchanged.
     */
    private String password;
    private String passwordShow;
    private String signDate;
    /**
     * A primitive, 0 until setScore is called.
     */
    private int score;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordShow(String passwordShow) {
        this.passwordShow = passwordShow;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
