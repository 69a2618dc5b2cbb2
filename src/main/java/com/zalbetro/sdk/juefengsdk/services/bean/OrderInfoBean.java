package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of order creation and of the payment anti-addiction check.
 */
public class OrderInfoBean extends ReplyBean<OrderInfoBean.Data> {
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
