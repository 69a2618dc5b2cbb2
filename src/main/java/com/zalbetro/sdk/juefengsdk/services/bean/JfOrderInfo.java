/*
 * Mutable order that the game fills through setters before it asks for payment. It holds the
 * game's order id, goods name and description, price, server, role and remark.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Order filled in by the game and passed to JFSDK.showPay.
 */
public class JfOrderInfo {
    /**
     * Every field is text and starts null until its setter is called.
     */
    private String cpOrderId;
    private String goodsName;
    private String goodsDes;
    /**
     * Amount in yuan, as text.
     */
    private String price;
    private String serverId;
    private String roleId;
    private String remark;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public void setGoodsDes(String goodsDes) {
        this.goodsDes = goodsDes;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The text is stored as given; nothing here checks that it is numeric or positive.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The setters do no trimming or validation, so null or empty values pass through unchanged.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
