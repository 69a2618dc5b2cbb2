/*
 * Immutable pair of a numeric error code and its message, fixed in the constructor.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Handed to the game's onLoginFailed.
 */
public class LoginErrorMsg {
    private int code;
    private String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
