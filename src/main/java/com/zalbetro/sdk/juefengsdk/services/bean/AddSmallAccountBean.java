package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of creating a small account and of choosing one (token update). Creation returns the new
 * account in data.memAlt.
 */
public class AddSmallAccountBean {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private SmallAccountBean memAlt;

        public SmallAccountBean getMemAlt() {
            return memAlt;
        }
    }
}
