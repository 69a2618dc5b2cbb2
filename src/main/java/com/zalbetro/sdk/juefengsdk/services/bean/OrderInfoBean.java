package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of order creation and of the payment anti-addiction check.
 */
public class OrderInfoBean {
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
        private String orderId;
        /**
         * Order amount as numeric text.
         */
        private String amount;

        public String getOrderId() {
            return orderId;
        }

        public String getAmount() {
            return amount;
        }
    }
}
