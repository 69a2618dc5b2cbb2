package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of role sync, logout, pay check and coupon order completion. Only the pay check reads data.
 */
public class SyncGameInfoBean {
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
        private boolean paySuccessFlag;
        private String orderId;

        public boolean isPaySuccessFlag() {
            return paySuccessFlag;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
