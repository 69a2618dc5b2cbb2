/*
 * Coupon entry parsed from the coupon list reply. It holds display texts (name, face value,
 * amount, validity, remark, game names, tip) and the flags that say whether it can be picked.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * One coupon. type "1" marks a full-reduction coupon (from memCouponList, set by PayActivity);
 * other items are vouchers. Full-reduction coupons use useableFlag, vouchers use isUsable.
 */
public class ConponInfoItem {
    private String type;
    private String useableFlag;
    /**
     * Read directly by PayActivity's list adapter.
     */
    public boolean isUsable;
    private String couponFaceValue;
    private String couponMoney;
    private String couponId;
    private String couponName;
    private String downTime;
    private String couponUseRemark;
    private String gameNames;
    private String validateTime;
    private String tipInfo;

    public String getType() {
        return type;
    }

    /**
     * type is the only field with a setter, so a caller can tag items by the list they came from
     * after parsing.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * useableFlag is text, not a boolean, so callers compare it as a string.
     */
    public String getUseableFlag() {
        return useableFlag;
    }

    /**
     * Returns the same public field that list code may read directly, so both ways see one value.
     */
    public boolean isUsable() {
        return isUsable;
    }

    public String getCouponFaceValue() {
        return couponFaceValue;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getDownTime() {
        return downTime;
    }

    public String getCouponUseRemark() {
        return couponUseRemark;
    }

    public String getGameNames() {
        return gameNames;
    }

    public String getValidateTime() {
        return validateTime;
    }

    public String getTipInfo() {
        return tipInfo;
    }
}
