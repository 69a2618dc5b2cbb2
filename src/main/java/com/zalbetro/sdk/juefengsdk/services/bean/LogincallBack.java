/*
 * Account data handed to the game after login: user id, token, user name, age, whether the account
 * is authenticated, and pi.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Handed to the game's onLoginSuccess.
 */
public class LogincallBack {
    private String userId;
    private String token;
    private String userName;
    private int age;
    private boolean authenticated;
    /**
     * pi is public with a getter but no setter, so it is only written by direct field assignment.
     */
    public String pi;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * authenticated is stored as the caller sets it; nothing here derives it from age.
     */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public String getPi() {
        return pi;
    }
}
