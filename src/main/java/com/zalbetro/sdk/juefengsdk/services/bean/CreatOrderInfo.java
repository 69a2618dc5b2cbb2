/*
 * Immutable order details that the SDK builds for the game: order id, role, area, product name and
 * description, and remark. PaySuccessInfo extends it and passes its values through the same
 * constructor.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Handed to the game's onCreatedOrder once the server has created the order.
 */
public class CreatOrderInfo {
    private String orderId;
    private String gameRole;
    private String gameArea;
    private String productName;
    private String productDesc;
    private String remark;

    /**
     * All values are set here once; there are no setters, so the fields never change after
     * construction.
     */
    public CreatOrderInfo(String orderId, String gameRole, String gameArea, String productName,
            String productDesc, String remark) {
        this.orderId = orderId;
        this.gameRole = gameRole;
        this.gameArea = gameArea;
        this.productName = productName;
        this.productDesc = productDesc;
        this.remark = remark;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGameRole() {
        return gameRole;
    }

    public String getGameArea() {
        return gameArea;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getRemark() {
        return remark;
    }
}
