package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Handed to the game's onPayFaildCallback; code "300" means the player gave up the payment.
 */
public class PayFaildInfo {
    private String code;
    private String msg;

    public PayFaildInfo(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
