/*
 * Base activity whose onCreateView sets the layout and then runs five setup hooks in a fixed
 * order. Each hook is empty here, so subclasses override only the ones they need.
 */
package com.zalbetro.sdk.juefengsdk.ui.base;

import android.app.Activity;

/**
 * SDK页面基类：onCreateView设置布局后依次调用 findWidgets → initComponent → initListener →
 * excuteOther → asyncRetrive，子类按需覆盖
 */
public class BaseActivity extends Activity {

    protected void onCreateView(int layoutId) {
        // The content view has to be set first so that findWidgets can look up views in it.
        setContentView(layoutId);
        findWidgets();
        initComponent();
        initListener();
        excuteOther();
        asyncRetrive();
    }

    protected void findWidgets() {
    }

    protected void initComponent() {
    }

    protected void initListener() {
    }

    protected void excuteOther() {
    }

    protected void asyncRetrive() {
    }

    /**
     * 网络请求失败的回调（由HttpResponseHandler反射调用）
     */
    protected void showErrorMessage(Integer code, String msg) {
    }
}
