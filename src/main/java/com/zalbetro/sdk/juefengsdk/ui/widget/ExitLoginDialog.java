/*
 * Confirmation dialog shown when the player chooses to exit. The exit button closes the dialog,
 * removes the floating view, sends a logout request with the current session and tells the SDK
 * listener to exit. The cancel button tells the listener the exit was cancelled and closes the
 * dialog. The dialog cannot be dismissed any other way, so one of the two listener calls is made
 * whenever it closes.
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.services.bean.SyncGameInfoBean;

/**
 * 描述：退出提示
 */
public class ExitLoginDialog extends Dialog {

    private Activity activity;

    /**
     * 退出按钮
     */
    private TextView exitGameButton;

    /**
     * 取消退出
     */
    private TextView playLaterButton;

    public ExitLoginDialog(Activity context) {
        super(context, ResourceUtils.getStyleId(context, "JFDialog.Common"));
        activity = context;
    }


    private void setClickListeners() {
        exitGameButton.setOnClickListener(new View.OnClickListener() {  //点击退出
            @Override
            public void onClick(View view) {
                // onExit is called right after the logout request is sent, without waiting for its
                // response.
                dismiss();
                //请求退出
                JFSDK.getInstance().removeFloatView();
                HttpServiceFactory.createHttpService().loginOut(ExitLoginDialog.this, "member/loginOut",
                        UserPrefs.getSession(), "5", System.currentTimeMillis() + "");
                JFSDK.getInstance().getSdkEventListener().onExit("请关闭游戏");
            }
        });
        playLaterButton.setOnClickListener(new View.OnClickListener() {//点击取消退出
            @Override
            public void onClick(View view) {
                // The listener is notified before the dialog is dismissed.
                JFSDK.getInstance().getSdkEventListener().onCancleExit("取消退出");
                dismiss();
            }
        });
    }

    private void bindViews() {
        exitGameButton = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_tvbutton_exit_game"));
        playLaterButton = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_tvbutton_play_sometime"));
    }

    private void refreshLoginOut(SyncGameInfoBean loginOutBean) {

    }

    protected void showErrorMessage(Integer errorCode, String errorMessage) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(ResourceUtils.getLayoutId(activity, "sdk_dialog_exit_game"));
        // Back and outside taps are blocked so the user has to pick exit or cancel.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 初始化视图组件
        bindViews();
        // 设置监听器
        setClickListeners();
    }
}
