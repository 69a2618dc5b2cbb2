/*
 * Dialog for creating an additional sub-account (a "small account") under the current session. The
 * confirm button trims the nickname, requires it to be non-empty and at least three characters,
 * and sends a create request with the session token and channel id. refreshSmallAccount handles
 * the result: on success it appends the new entry to the list of the SmallAccountDialog passed in
 * and redraws that dialog's adapter. On failure it shows the server's message. The dialog can only
 * be closed through its own buttons or a handled response.
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.base.utils.AccountValidator;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.services.bean.AddSmallAccountBean;

/**
 * 说明：添加小号Dialog
 */
public class AddSmallAccountDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * The parent list dialog that is updated after a successful add; it must not be null when a
     * response arrives.
     */
    private SmallAccountDialog smallAccountDialog;

    /**
     * 昵称
     */
    EditText nicknameEdit;

    /**
     * 取消添加
     */
    TextView cancelButton;

    /**
     * 确定添加
     */
    TextView confirmButton;


    public AddSmallAccountDialog(Activity context, SmallAccountDialog dialog) {
        super(context, ResourceUtils.getStyleId(context, "JFDialog.Common"));
        activity = context;
        smallAccountDialog = dialog;
    }

    private void setClickListeners() {

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void bindViews() {

        nicknameEdit = (EditText) findViewById(ResourceUtils.getId(activity, "small_account_nickname"));
        cancelButton = (TextView) findViewById(ResourceUtils.getId(activity, "cancle_add"));
        confirmButton = (TextView) findViewById(ResourceUtils.getId(activity, "confirm_add"));

    }


    private void initExtra() {
    }


    private void showErrorMessage(Integer errorCode, String errorMessage) {
        ToastUtils.showToast(errorMessage, activity);
    }

    private void refreshSmallAccount(AddSmallAccountBean bean) {

        // Appends to the parent's list in place; getAdapter must return a BaseAdapter or the cast
        // throws ClassCastException.
        if ("1".equals(bean.getCode())){
            smallAccountDialog.getAccountList().add( bean.getData().getMemAlt());
            ((BaseAdapter)smallAccountDialog.getAdapter()).notifyDataSetChanged();

            ToastUtils.showToast("小号添加成功",activity);
            dismiss();
        }else {
            // On failure the dialog closes before the message is shown, so the user must reopen it
            // to retry.
            dismiss();
            ToastUtils.showToast(bean.getMsg(),activity);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(ResourceUtils.getLayoutId(activity, "jfsdk_dialog_add_smallacccount"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 初始化视图组件
        bindViews();
        // 设置监听器
        setClickListeners();
        // 初始化额外数据
        initExtra();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //根布局尺寸为0时重新布局
        final Window window = activity.getWindow();
        if (hasFocus && window != null) {
            final View rootView = window.getDecorView();
            final int rootViewHeight = rootView.getHeight();
            final int rootViewWidth = rootView.getWidth();

            if (rootViewHeight == 0 || rootViewWidth == 0) {
                rootView.requestLayout();
                Log.d("SmallAccountDialog", "布局异常，重新布局");
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // When confirmButton is still unbound, the empty branch ends the click without doing
            // anything.
            if (cancelButton != null && view.getId() == cancelButton.getId()) {
                dismiss();
            } else if (confirmButton == null) {
            } else if (view.getId() == confirmButton.getId()) {//确定添加按钮
                String nickname = nicknameEdit.getText().toString().trim();
                // An exception from this check reaches the catch below, and its message, here
                // "请输入昵称", is toasted.
                AccountValidator.checkNotEmpty(nickname, "请输入昵称");
                // Length is counted after trimming, so "ab" gets the warning and "abc" is sent.
                if (nickname.length() < 3) {
                    ToastUtils.showToast("昵称不能小于三位", activity);
                } else {
                    HttpServiceFactory.createHttpService().addSmallAccount(this, "memAlt/createAlt",
                            UserPrefs.getSession(), UserPrefs.getChannelId(activity), nickname);
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast(e.getMessage(), activity);
        }
    }


}
