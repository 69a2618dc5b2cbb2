package com.zalbetro.sdk.juefengsdk.interf;

/**
 * 活动页回调，由JFSDK.setActivityCallBack传入
 */
public interface JfActivityCallBack {

    /**
     * 活动页请求打开游戏的充值页面
     */
    void openRechargePage();
}
