package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Generic reply used by the captcha, existence checks, real-name and platform-currency calls. Only
 * the real-name reply fills data.
 */
public class SmsCaptchaBean {
    private String code;
    private String msg;
    private UserInfo data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getData() {
        return data;
    }
}
