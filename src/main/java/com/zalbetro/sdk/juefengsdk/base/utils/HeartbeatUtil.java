/*
 * Sends one heartbeat to "member/heartbeat" with the channel, the session and the current time in
 * milliseconds. It shows the healthy-play dialog when the reply code is 900 to 907. startHeartbeat
 * stores the Activity before sending, because the channel lookup and the dialog both use it.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.app.Activity;
import android.util.Log;

import com.zalbetro.sdk.juefengsdk.services.bean.LoginBean;

/**
 * 防沉迷心跳：上报一次在线状态，服务器返回900-907时弹出健康游戏提示
 */
public class HeartbeatUtil {
    private Activity activity;

    public void startHeartbeat(Activity activity) {
        this.activity = activity;
        heartbeat();
    }

    private void heartbeat() {
        HttpServiceFactory.createHttpService().heartbeat(this, "member/heartbeat",
                UserPrefs.getChannelId(activity), UserPrefs.getSession(), System.currentTimeMillis() + "");
    }

    private void refreshHeartbeat(LoginBean bean) {
        // A code that is not a number throws NumberFormatException; other numeric codes are
        // ignored.
        int code = Integer.parseInt(bean.getCode());
        if (code >= 900 && code <= 907) {
            DialogHelper.showHealthyTipDialog(activity, bean.getCode(), bean.getMsg());
        }
    }

    private void showErrorMessage(Integer code, String msg) {
        Log.e("HeartbeatUtil", code + msg);
    }
}
