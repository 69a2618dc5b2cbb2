/*
 * Callbacks the SDK fires into the game for each outcome it reports: init, login, logout, account
 * switch, exit or cancelled exit, payment success or failure, and order creation. The game
 * supplies one implementation, and the SDK calls back on it with beans that carry the data.
 */
package com.zalbetro.sdk.juefengsdk.interf;

import com.zalbetro.sdk.juefengsdk.services.bean.CreatOrderInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.PayFaildInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.PaySuccessInfo;

/**
 * 游戏实现的SDK事件回调，由JFSDK.init传入
 */
public interface SDKEventListener {

    void onInitSuccess(String msg, boolean isAutoLogin);

    void onInitFaild(String msg);

    /**
     * The login result comes through onLoginSuccess with the account data, or through
     * onLoginFailed with a code and message.
     */
    void onLoginSuccess(LogincallBack logincallBack);

    void onLoginFailed(LoginErrorMsg errorMsg);

    void onLogoutLogin();

    void onGameSwitchAccount();

    void onExit(String msg);

    void onCancleExit(String msg);

    void onPaySuccessCallback(PaySuccessInfo successInfo);

    void onPayFaildCallback(PayFaildInfo faildInfo);

    void onCreatedOrder(CreatOrderInfo orderInfo);
}
