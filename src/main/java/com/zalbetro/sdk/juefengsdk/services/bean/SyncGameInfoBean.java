package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of role sync, logout, pay check and coupon order completion. Only the pay check reads data.
 */
public class SyncGameInfoBean extends ReplyBean<SyncGameInfoBean.Data> {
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
