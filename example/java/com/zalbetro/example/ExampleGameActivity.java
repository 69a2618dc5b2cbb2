/*
 * A host Activity that joins the JFSDK singleton as its starting Activity and as its event
 * listener, then forwards its own lifecycle steps to the SDK. Control runs from onCreate into
 * init, comes back through onInitSuccess, which asks for login, and later reaches the other
 * listener methods. Each listener method only prints its event with a "[game]" prefix. Each
 * lifecycle override calls super first and then makes the matching SDK call.
 */
package com.zalbetro.example;

import android.app.Activity;
import android.os.Bundle;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.interf.SDKEventListener;
import com.zalbetro.sdk.juefengsdk.services.bean.CreatOrderInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.PayFaildInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.PaySuccessInfo;

/**
 * The example game: the host's part only. It starts the SDK, prints what the SDK reports, asks for
 * the login once init succeeds and forwards its lifecycle.
 */
public class ExampleGameActivity extends Activity implements SDKEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity is passed twice, once as an Activity and once as the SDKEventListener it
        // implements, so the SDK's results come back through the callbacks below.
        JFSDK.getInstance().init(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JFSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JFSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JFSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JFSDK.getInstance().onDestroy(this);
    }

    private static void print(String event) {
        System.out.println("[game] " + event);
    }

    @Override
    public void onInitSuccess(String msg, boolean isAutoLogin) {
        print("init success: " + msg);
        // Login is asked for only here, after init reports success; onInitFaild only prints, so a
        // failed init leaves the game with no login attempt.
        JFSDK.getInstance().doLogin(this);
    }

    @Override
    public void onInitFaild(String msg) {
        print("init failed: " + msg);
    }

    @Override
    public void onLoginSuccess(LogincallBack logincallBack) {
        // Only the user id is taken from the login result.
        print("login success: user " + logincallBack.getUserId());
    }

    @Override
    public void onLoginFailed(LoginErrorMsg errorMsg) {
        print("login failed: " + errorMsg.getCode() + " " + errorMsg.getMsg());
    }

    @Override
    public void onLogoutLogin() {
        print("logged out");
    }

    @Override
    public void onGameSwitchAccount() {
        print("switch account");
    }

    @Override
    public void onExit(String msg) {
        print("exit: " + msg);
    }

    @Override
    public void onCancleExit(String msg) {
        print("exit cancelled: " + msg);
    }

    @Override
    public void onPaySuccessCallback(PaySuccessInfo successInfo) {
        print("pay success: order " + successInfo.getOrderId());
    }

    @Override
    public void onPayFaildCallback(PayFaildInfo faildInfo) {
        print("pay failed: " + faildInfo.getCode() + " " + faildInfo.getMsg());
    }

    @Override
    public void onCreatedOrder(CreatOrderInfo orderInfo) {
        print("order created: " + orderInfo.getOrderId());
    }
}
