package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of finance/zfb/toOrder. data is the signed order string handed to Alipay.
 */
public class AlipayInfoBean {
    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
