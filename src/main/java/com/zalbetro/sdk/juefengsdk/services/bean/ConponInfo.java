package com.zalbetro.sdk.juefengsdk.services.bean;

import java.util.List;

/**
 * Reply of the cash coupon list. discount is a tenths value as text ("10" means no discount) and
 * remain is the platform-currency balance as text.
 */
public class ConponInfo extends ReplyBean<ConponInfo.Data> {
    public static class Data {
        private String discount;
        private String remain;
        private List<ConponInfoItem> couponList;
        private List<ConponInfoItem> memCouponList;
        private boolean hasUsableCoupon;
        private int couponNums;

        public String getDiscount() {
            return discount;
        }

        public String getRemain() {
            return remain;
        }

        public List<ConponInfoItem> getCouponList() {
            return couponList;
        }

        public List<ConponInfoItem> getMemCouponList() {
            return memCouponList;
        }

        public boolean isHasUsableCoupon() {
            return hasUsableCoupon;
        }

        public int getCouponNums() {
            return couponNums;
        }
    }
}
