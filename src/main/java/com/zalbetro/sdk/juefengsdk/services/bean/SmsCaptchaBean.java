package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Generic reply used by the captcha, existence checks, real-name and platform-currency calls. Only
 * the real-name reply fills data.
 */
public class SmsCaptchaBean extends ReplyBean<UserInfo> {
}
