package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * One small account (alt) of the player.
 */
public class SmallAccountBean {
    private String rowId;
    private String memberAltName;

    public String getRowId() {
        return rowId;
    }

    public String getMemberAltName() {
        return memberAltName;
    }
}
