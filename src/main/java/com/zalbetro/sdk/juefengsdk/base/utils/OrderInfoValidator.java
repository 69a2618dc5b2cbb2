/*
 * Checks a JfOrderInfo field by field and returns the message of the first rule that fails, or the
 * string "true" when all pass, so callers compare the result with "true" rather than a boolean.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.text.TextUtils;

import com.zalbetro.sdk.juefengsdk.services.bean.JfOrderInfo;

/**
 * 订单校验：有效时返回字符串"true"，否则返回提示信息
 */
public class OrderInfoValidator {

    public static String checkOrderInfo(JfOrderInfo orderInfo) {
        if (orderInfo == null) {
            return "订单信息不能为空";
        }
        if (TextUtils.isEmpty(orderInfo.getCpOrderId())) {
            return "游戏订单号不能为空";
        }
        if (TextUtils.isEmpty(orderInfo.getGoodsName())) {
            return "商品名称不能为空";
        }
        if (TextUtils.isEmpty(orderInfo.getPrice())) {
            return "商品价格不能为空";
        }
        try {
            // The price must parse as a double above zero: "0" and "-1" fail here, and "abc" fails
            // in the catch.
            if (Double.parseDouble(orderInfo.getPrice()) <= 0) {
                return "商品价格必须大于0";
            }
        } catch (NumberFormatException e) {
            return "商品价格格式错误";
        }
        if (TextUtils.isEmpty(orderInfo.getServerId())) {
            return "区服ID不能为空";
        }
        if (TextUtils.isEmpty(orderInfo.getRoleId())) {
            return "角色ID不能为空";
        }
        return "true";
    }
}
