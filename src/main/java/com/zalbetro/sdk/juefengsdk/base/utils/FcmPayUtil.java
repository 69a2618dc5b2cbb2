/*
 * Checks one JfOrderInfo against "member/payFcmCheck" before payment. On the reply it opens
 * PayActivity with the order's fields, shows the healthy-play dialog, or toasts the server's
 * message. The Activity and the order are fixed at construction and used by both the request and
 * the reply handler. The request goes through the proxy from HttpServiceFactory with this as its
 * first argument, and ReflectUtils can reach the private handlers below by name.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.app.Activity;

import com.zalbetro.sdk.juefengsdk.services.bean.JfOrderInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.OrderInfoBean;
import com.zalbetro.sdk.juefengsdk.ui.activity.PayActivity;

/**
 * 支付前的防沉迷检查：通过后打开支付页面，900-907弹出健康游戏提示
 */
public class FcmPayUtil {
    private final Activity activity;
    private final JfOrderInfo orderInfo;

    public FcmPayUtil(Activity activity, JfOrderInfo orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public void startPayFcmCheck() {
        payFcmCheck();
    }

    private void payFcmCheck() {
        // The literal "5" is sent in a fixed position between price and remark; the session and
        // the channel come from UserPrefs.
        HttpServiceFactory.createHttpService().payFcmCheck(this, "member/payFcmCheck",
                UserPrefs.getSession(), orderInfo.getPrice(), "5", orderInfo.getRemark(), UserPrefs.getChannelId(activity));
    }

    private void refreshPayFcmCheck(OrderInfoBean bean) {
        // A code that is not a number throws NumberFormatException before any branch runs.
        int code = Integer.parseInt(bean.getCode());
        // Code 1 means the check passed: the seven order fields go to PayActivity as String extras
        // through the varargs navigator.
        if (code == 1) {
            ActivityNavigator.navigateTo(activity, PayActivity.class,
                    "money", orderInfo.getPrice(),
                    "productName", orderInfo.getGoodsName(),
                    "productDesc", orderInfo.getGoodsDes(),
                    "gameArea", orderInfo.getServerId(),
                    "gameRole", orderInfo.getRoleId(),
                    "remark", orderInfo.getRemark(),
                    "cpOrderNo", orderInfo.getCpOrderId());
        } else if (code >= 900 && code <= 907) {
            // Codes 900 to 907, inclusive, show the dialog with the raw code string; 905 does,
            // while 908 falls through to the toast.
            DialogHelper.showHealthyTipDialog(activity, bean.getCode(), bean.getMsg());
        } else {
            ToastUtils.showToast(bean.getMsg(), activity);
        }
    }

    /**
     * Shows only the message; the code is not used.
     */
    private void showErrorMessage(Integer code, String msg) {
        ToastUtils.showToast(msg, activity);
    }
}
