package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Handed to the game's onPaySuccessCallback; it carries the same order details as CreatOrderInfo.
 */
public class PaySuccessInfo extends CreatOrderInfo {

    public PaySuccessInfo(String orderId, String gameRole, String gameArea, String productName,
            String productDesc, String remark) {
        super(orderId, gameRole, gameArea, productName, productDesc, remark);
    }
}
