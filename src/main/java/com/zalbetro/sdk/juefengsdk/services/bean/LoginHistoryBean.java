/*
 * Mutable name and password pair for one remembered login; both fields stay null until set.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * One saved account from the local login history.
 */
public class LoginHistoryBean {
    private String username;
    private String userpwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }
}
