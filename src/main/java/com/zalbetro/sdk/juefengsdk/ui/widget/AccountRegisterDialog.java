/*
 * Dialog for registering an account by username and password and then logging the user in. A
 * register click needs the rules toggle on, then trims the three fields and runs the
 * AccountValidator checks. Any exception they throw reaches the click handler's catch and its
 * message is shown as a toast. It then asks the server whether the name exists.
 * refreshAccountOrPhoneExist either rejects the name or sends the registration request, and
 * refreshRegistByUserName stores the new session and reports success or failure to the SDK
 * listener. userName and password carry the click's values into those later response handlers.
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.base.utils.AccountValidator;
import com.zalbetro.sdk.juefengsdk.base.utils.ActivityNavigator;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.LocaleUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginBean;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.SmsCaptchaBean;
import com.zalbetro.sdk.juefengsdk.ui.activity.WebViewActivity;

/**
 * 描述：用户名注册Dialog
 */
public class AccountRegisterDialog extends Dialog implements View.OnClickListener {


    /**
     * The host activity, used for resource lookups, toasts, navigation and the focus-time layout
     * check.
     */
    private Activity activity;

    /**
     * 布局
     */
    private LinearLayout usernameLayout;

    /**
     * 用户注册名
     */
    private EditText userNameEdit;

    /**
     * 用户注册密码
     */
    private EditText passwordEdit;

    /**
     * 注册密码确认密码
     */
    private EditText passwordConfirmEdit;

    /**
     * 用户返回登录
     */
    private TextView backToLoginButton;
    /**
     * 用户注册
     */
    private TextView registerButton;

    /**
     * 用户注册名
     */
    private String userName;

    /**
     * 用户注册密码
     */
    private String password;

    /**
     * 图像
     */
    private ImageView agreeRulesImage;
    /**
     * 是否同意用户规则
     */
    private boolean rulesAccepted = false;

    /**
     * 文字
     */
    private TextView rulesLink;

    public AccountRegisterDialog(Activity context) {
        // The dialog theme is resolved by style name at runtime.
        super(context, ResourceUtils.getStyleId(context, "JFDialog.Common"));
        activity = context;
    }


    private void setClickListeners() {
        backToLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        rulesLink.setOnClickListener(this);
        agreeRulesImage.setOnClickListener(this);
    }

    private void bindViews() {
        usernameLayout = (LinearLayout) findViewById(ResourceUtils.getId(activity, "sdk_register_username_layout"));
        userNameEdit = (EditText) findViewById(ResourceUtils.getId(activity, "sdk_et_register_user_name"));
        passwordEdit = (EditText) findViewById(ResourceUtils.getId(activity, "sdk_et_register_username_password"));
        passwordConfirmEdit = (EditText) findViewById(ResourceUtils.getId(activity, "sdk_et_register_username_password_confirm"));
        backToLoginButton = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_tvbutton_back_login_username"));
        registerButton = (TextView) findViewById(ResourceUtils.getId(activity, "sdv_tvbutton_register_login_username"));
        rulesLink = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_login_user_rules"));
        agreeRulesImage = (ImageView) findViewById(ResourceUtils.getId(activity, "sdk_agree_or_oppose_rules"));
    }

    /**
     * errorCode is ignored; only the message is toasted.
     */
    private void showErrorMessage(Integer errorCode, String errorMessage) {
        ToastUtils.showToast(errorMessage, activity);
    }


    private void refreshAccountOrPhoneExist(SmsCaptchaBean accountOrPhoneExistBean) {

        // Code "1" rejects the name; any other code, including null, falls through to
        // registration.
        if ("1".equals(accountOrPhoneExistBean.getCode())) {
            //如果返回1，就说明账号存在，不可以注册
            ToastUtils.showToast(activity.getResources().getString(ResourceUtils.getStringId(activity, "jfsdk_tip_account_ready")), activity);
        } else {
            //可以进行用户名注册请求
            HttpServiceFactory.createHttpService().registByUserName(this, "member/registByUserName/ntoken",
                    UserPrefs.getChannelId(activity), userName, password, System.currentTimeMillis() + "", "5");
        }

    }

    private void refreshRegistByUserName(LoginBean registUserNameBean) {
        if (TextUtils.equals("1", registUserNameBean.getCode())) {
            // Reads getData() without a null check, so a success code with no data throws
            // NullPointerException.
            UserPrefs.setSession(registUserNameBean.getData().getToken());
            UserPrefs.setUserId(registUserNameBean.getData().getUserId());
            UserPrefs.setUserAccount(registUserNameBean.getData().getUserName());
            // Stores the trimmed password typed at registration and clears any previous mobile
            // number.
            UserPrefs.setLoginPassword(password);
            UserPrefs.setMobile("");
            UserPrefs.setRealFlag(registUserNameBean.getData().getIsProve());

            //登陆sdk
            LogincallBack loginResultBean = new LogincallBack();
            // The callback is filled by reading back the values just stored, plus the stored age.
            loginResultBean.setUserId(UserPrefs.getUserId());
            loginResultBean.setToken(UserPrefs.getSession());
            loginResultBean.setUserName(UserPrefs.getUserAccount());
            loginResultBean.setAge(UserPrefs.getAge());
            JFSDK.getInstance().setLoginState(true);
            JFSDK.getInstance().showFloatView(activity);
            JFSDK.getInstance().getSdkEventListener().onLoginSuccess(loginResultBean);
            dismiss();
        } else {
            // Integer.parseInt throws NumberFormatException if the failure code is null or not
            // numeric.
            JFSDK.getInstance().getSdkEventListener()
                    .onLoginFailed(new LoginErrorMsg(Integer.parseInt(registUserNameBean.getCode()),
                            registUserNameBean.getMsg()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(ResourceUtils.getLayoutId(activity, "sdk_dialog_account_regist_layout"));
        // Neither an outside touch nor the back key closes the dialog; only a successful
        // registration or the back-to-login button does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 初始化视图组件
        bindViews();
        // 设置监听器
        setClickListeners();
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
                Log.d("LoginRegisterDialog", "布局异常，重新布局");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every validator failure and unexpected error in this handler is shown as a toast with
        // the exception message. Each null check skips a branch if the view has not been bound
        // yet.
        try {
            if (registerButton != null && view.getId() == registerButton.getId()) {    //用户名注册界面
                if (!rulesAccepted) {
                    ToastUtils.showToast(activity.getResources().getString(ResourceUtils.getStringId(activity, "jfsdk_user_rule_agree")), activity);
                    return;
                }
                // Trimming drops spaces at both ends, so "  ab " is checked and sent as "ab".
                userName = userNameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                String passWordConfirm = passwordConfirmEdit.getText().toString().trim();
                //格式校验
                AccountValidator.checkNotNumeric(userName, activity.getResources().getString(ResourceUtils.getStringId(activity, "jfsdk_tip_account_not_num")));
                // The checks run in order; the first one that throws stops the rest and the
                // existence request.
                AccountValidator.checkUsername(userName);
                AccountValidator.checkPassword(password);
                AccountValidator.checkPasswordNotNumeric(password);
                AccountValidator.checkPasswordLength(password);
                AccountValidator.checkPasswordMatch(password, passWordConfirm);
                //请求用户名是否存在请求
                HttpServiceFactory.createHttpService().accountOrPhoneExist(this, "member/accountOrPhoneExist/ntoken",
                        UserPrefs.getChannelId(activity), userName, System.currentTimeMillis());

            } else if (backToLoginButton != null && view.getId() == backToLoginButton.getId()) {
                // Closes this dialog before opening a fresh login dialog, so only one is on
                // screen.
                dismiss();
                new LoginDialog(activity).show();
            } else if (rulesLink != null && view.getId() == rulesLink.getId()) {
                //跳转到用户协议页面
                String language = LocaleUtils.getLanguage(activity);
                // zh_CN, zh_TW and zh_HK all open the lang=ZH page; any other value, for example
                // "en_US", opens lang=EN.
                if ("zh_CN".equals(language)) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.game-portal.example/view/wap/userAgreement_en.html?lang=ZH");
                } else if ("zh_TW".equals(language)) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.game-portal.example/view/wap/userAgreement_en.html?lang=ZH");
                } else if ("zh_HK".equals(language)) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.game-portal.example/view/wap/userAgreement_en.html?lang=ZH");
                } else {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.game-portal.example/view/wap/userAgreement_en.html?lang=EN");
                }
            } else if (agreeRulesImage != null && view.getId() == agreeRulesImage.getId()) {
                // Each tap flips rulesAccepted and swaps the image to match, so the picture always
                // shows the current state.
                if (rulesAccepted) {
                    agreeRulesImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "jfsdk_login_layout_edittext_bg")));
                    rulesAccepted = false;
                } else {
                    agreeRulesImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "sdk_user_rules")));
                    rulesAccepted = true;
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast(e.getMessage(), activity);
        }
    }
}
