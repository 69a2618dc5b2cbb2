package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Serialised with Gson into the "otherInfo" value of an order request.
 */
public class CreatOrderJson {
    private String newVersionFlag;
    private String couponId;
    private String memCouponId;

    public void setNewVersionFlag(String newVersionFlag) {
        this.newVersionFlag = newVersionFlag;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setMemCouponId(String memCouponId) {
        this.memCouponId = memCouponId;
    }
}
