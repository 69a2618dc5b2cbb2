/*
 * Pays a signed order string through Alipay's PayTask.payV2 on a new thread and sends the result
 * map to the pay page's Handler as message 1.
 */
package com.zalbetro.sdk.juefengsdk.services.alipay;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zalbetro.sdk.juefengsdk.ui.activity.PayActivity;

import java.util.Map;

/**
 * 支付宝支付：在子线程调起PayTask，结果以消息1（SDK_PAY_FLAG）发回支付页面
 */
public class AlipayService {
    private static final int SDK_PAY_FLAG = 1;

    private final PayActivity activity;
    private final Handler handler;
    private final String orderInfo;

    public AlipayService(PayActivity activity, Handler handler, String orderInfo) {
        this.activity = activity;
        this.handler = handler;
        this.orderInfo = orderInfo;
    }

    public void pay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 returns only when Alipay is done, so it stays off the calling thread; true
                // asks Alipay to show its loading UI.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The handler runs the message on its own looper, where the pay page checks what
                // == 1 and reads obj.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
