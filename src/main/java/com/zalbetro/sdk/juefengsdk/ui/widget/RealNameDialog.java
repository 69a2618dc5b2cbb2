/*
 * Collects a real name and an ID-card number, sends them for verification and finishes the login
 * that LoginDialog handed over for accounts that must be verified. A successful response stores
 * the user id, age and real-name flag and builds a LogincallBack. For adults this starts a
 * token-update request, and refreshUpdateToken later delivers that callback through
 * onLoginSuccess, so refreshRealName must run before it. Notices, the verification listener and
 * the skip flag are static, so they are shared by every instance and outlive each dialog.
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.base.utils.DialogHelper;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.AccountValidator;
import com.zalbetro.sdk.juefengsdk.interf.VerifiedListener;
import com.zalbetro.sdk.juefengsdk.services.bean.AddSmallAccountBean;
import com.zalbetro.sdk.juefengsdk.services.bean.GongGaoBean;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.SmsCaptchaBean;

import java.util.List;

/**
 * 实名认证弹窗
 */
public class RealNameDialog extends Dialog {

    private EditText cardNumberInput;
    private EditText realNameInput;
    private TextView commitButton;
    /**
     * Set only in the success branch of refreshRealName and read by refreshUpdateToken, which
     * depends on that order.
     */
    private LogincallBack loginCallback;
    private Activity activity;
    private TextView sayNextTimeButton;
    /**
     * Static, so a value stored here applies to every RealNameDialog, not only this one.
     */
    private static List<GongGaoBean> noticeList;
    private static VerifiedListener verifiedListener;
    private static boolean skipEnabled = true;

    public RealNameDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "JFDialog.Common"));
        this.activity = activity;
    }


    /**
     * 监听点击事件
     */
    private void bindListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String realName = realNameInput.getText().toString().trim();
                    String cardNumber = cardNumberInput.getText().toString().trim();
                    // 校验姓名和身份证号
                    AccountValidator.checkNotEmpty(realName, "姓名不能为空");
                    AccountValidator.checkIdCard(cardNumber);
                    HttpServiceFactory.createHttpService().realName(RealNameDialog.this, "member/realName/nst", UserPrefs.getSession(), realName, cardNumber, System.currentTimeMillis() + "", UserPrefs.getChannelId(activity));

                } catch (Exception e) {
                    ToastUtils.showToast(e.getMessage(), activity);
                }

            }
        });


        // 稍后再说按钮监听
        sayNextTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and static; with none set the dialog just closes.
                if (verifiedListener != null) {
                    verifiedListener.verifiedCancle("用户取消");
                }
                dismiss();
            }
        });
    }

    /**
     * 刷新实名认证结果
     * 认证成功且已成年时，需要更新token
     *
     * @param bean 认证数据
     */
    private void refreshRealName(SmsCaptchaBean bean) {

        // As in LoginDialog, only the string "1" counts as success.
        if (TextUtils.equals("1", bean.getCode())) {
            ToastUtils.showToast("实名认证成功", activity);
            //是否实名认证
            UserPrefs.setRealFlag("1");
            UserPrefs.setUserId(bean.getData().uid);
            UserPrefs.setAge(bean.getData().age);

            // 构造登录回调
            loginCallback = new LogincallBack();
            loginCallback.setUserId(UserPrefs.getUserId());
            loginCallback.setToken(UserPrefs.getSession());
            loginCallback.setUserName(UserPrefs.getUserId());
            loginCallback.setAge(bean.getData().age);
            loginCallback.pi = bean.getData().pi;
            loginCallback.setAuthenticated(true);
            JFSDK.getInstance().setLoginState(true);
            JFSDK.getInstance().showFloatView(activity);
            // Age 18 or over counts as adult. Example: age 17 goes to the else branch, and the
            // failure code passed there is parseInt("1"), which is 1.
            if (bean.getData().age >= 18) {
                // 更新token
                HttpServiceFactory.createHttpService().updateSmallAccountToken(this, "/memAlt/chooseAlt", UserPrefs.getSession(), UserPrefs.getChannelId(activity), UserPrefs.getUserId(), SystemUtils.getMetaData("JF_APPID", activity));

                //显示公告
                if (noticeList != null && noticeList.size() > 0) {
                    DialogHelper.showAnnouncementImageDialog(activity, noticeList, 0);
                }
            } else {
                JFSDK.getInstance().getSdkEventListener().onLoginFailed(new LoginErrorMsg(Integer.parseInt(bean.getCode()), "未成年人,禁止游戏"));
            }
            // Both the adult and the minor branch reset the timeout, stopping it before scheduling
            // it again.
            JFSDK.getInstance().outTimeout();
            JFSDK.getInstance().scheduleTimeout();
            dismiss();
        } else {
            // A non-numeric code makes parseInt throw here, before the dialog is dismissed and the
            // toast is shown.
            JFSDK.getInstance().getSdkEventListener().onLoginFailed(new LoginErrorMsg(Integer.parseInt(bean.getCode()), bean.getMsg()));
            dismiss();
            ToastUtils.showToast(bean.getMsg(), activity);
        }


    }

    private void showErrorMessage(Integer retcode, String msg) {
        // The int literal on the left unboxes retcode, so a null retcode throws
        // NullPointerException. Code 536 sets the real-name flag and closes the dialog, but the
        // message is still toasted.
        if (536 == retcode) {
            UserPrefs.setRealFlag("1");
            dismiss();
        }
        ToastUtils.showToast(msg, activity);
    }


    // 绑定视图
    private void initViews() {
        this.realNameInput = findViewById(ResourceUtils.getId(activity, "sdk_et_user_realname"));
        cardNumberInput = findViewById(ResourceUtils.getId(activity, "sdk_et_user_cardnumber"));
        commitButton = findViewById(ResourceUtils.getId(activity, "sdk_tvbutton_realname_commit"));
        sayNextTimeButton = findViewById(ResourceUtils.getId(activity, "sdk_say_next_time"));
        if (skipEnabled) {
            sayNextTimeButton.setVisibility(View.GONE);
        } else {
            sayNextTimeButton.setVisibility(View.GONE);
        }

    }

    private void refreshUpdateToken(AddSmallAccountBean bean) {

        // Fires the success callback built in refreshRealName; loginCallback would still be null
        // if that method had not run first.
        JFSDK.getInstance().getSdkEventListener().onLoginSuccess(loginCallback);
        JFSDK.getInstance().outTimeout();
        JFSDK.getInstance().scheduleTimeout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(activity, "sdk_dialog_real_name_certification"));
        setCanceledOnTouchOutside(false);
        // Back press and outside taps cannot close the dialog, so it closes only through its own
        // buttons or a result handler.
        setCancelable(false);
        initViews();

        bindListeners();
    }
}
