/*
 * Runs the account-and-password login dialog: it prefills the last saved credentials, sends a
 * login request from the commit button and turns the returned LoginBean into stored session data,
 * a follow-up dialog or a success callback to the host. onCreate must inflate the layout, then
 * look up views, then bind listeners, then load saved data, because each step reads fields the one
 * before it set. The commit button's listener is removed while a request is in flight and rebound
 * by a timer, by an error toast or by the failure branch of refreshLogin. The login-history list
 * is loaded from UserDao and shared by the history dropdown and the new-account check.
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.ui.adapter.LoginHistoryAdapter;
import com.zalbetro.sdk.juefengsdk.base.utils.ActivityNavigator;
import com.zalbetro.sdk.juefengsdk.base.utils.DialogHelper;
import com.zalbetro.sdk.juefengsdk.base.utils.GonggaoUtil;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.LocaleUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.AccountValidator;
import com.zalbetro.sdk.juefengsdk.data.db.UserDao;
import com.zalbetro.sdk.juefengsdk.services.bean.AddSmallAccountBean;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginBean;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginHistoryBean;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.ui.activity.WebViewActivity;

import java.util.List;

/**
 * 登录弹窗
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity; it resolves resources by name, shows toasts and starts web pages, and its
     * window is checked for a zero-size layout.
     */
    private Activity activity;
    private LinearLayout loginLayout;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView commitButton;
    private TextView fastRegisterButton;
    private RelativeLayout historyLayout;
    private TextView forgetPwdButton;
    private TextView userRulesButton;
    private TextView privacyButton;
    // 是否同意用户协议
    private ImageView agreeCheckbox;

    /**
     * Trimmed input captured on the last commit click, so refreshLogin later saves exactly what
     * was sent.
     */
    private String username;
    private String password;

    /**
     * Cached copy of the stored history; reloaded after a new account is saved so the dropdown
     * includes it.
     */
    private List<LoginHistoryBean> loginHistory;
    private RelativeLayout accountLayout;
    /**
     * Created lazily in loadSavedAccount and reused, so every history read and write in the dialog
     * goes through one instance.
     */
    private UserDao historyStore;

    public LoginDialog(Activity context) {
        // The dialog theme is looked up by name at runtime rather than through a compiled resource
        // constant.
        super(context, ResourceUtils.getStyleId(context, "JFDialog.Common"));
        this.activity = context;
    }

    /**
     * 绑定监听
     */
    private void bindClickListeners() {
        // All seven clickable views share this dialog as listener; onClick tells them apart by
        // view id.
        commitButton.setOnClickListener(this);
        fastRegisterButton.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        userRulesButton.setOnClickListener(this);
        agreeCheckbox.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
    }

    /**
     * 历史账号
     *
     * @param userName 当前账号
     * @return true，表示是新账号
     */
    private boolean isNewAccount(String userName, List<LoginHistoryBean> loginHistoryBeans) {
        // Linear scan with an early break. Example: "bob" against history [alice, bob] gives false
        // on the second entry; an empty list gives true. userName must be non-null, since equals
        // is called on it.
        boolean isUserNew = true;
        for (int i = 0; i < loginHistoryBeans.size(); i++) {
            if (userName.equals(loginHistoryBeans.get(i).getUsername())) {
                isUserNew = false;
                break;
            }
        }
        return isUserNew;
    }

    private void initViews() {

        ImageView logoImg = findViewById(ResourceUtils.getId(activity, "imageView"));
        // zh_TW and zh_HK share the traditional-Chinese logo; any language other than the three
        // Chinese ones gets the English logo.
        if ("zh_CN".equals(LocaleUtils.getLanguage(activity))) {
            logoImg.setImageResource(ResourceUtils.getDrawableId(activity, "jfsdk_bootpage_logo"));
        } else if ("zh_TW".equals(LocaleUtils.getLanguage(activity))) {
            logoImg.setImageResource(ResourceUtils.getDrawableId(activity, "jfsdk_bootpage_logo_tw"));
        } else if ("zh_HK".equals(LocaleUtils.getLanguage(activity))) {
            logoImg.setImageResource(ResourceUtils.getDrawableId(activity, "jfsdk_bootpage_logo_tw"));
        } else {
            logoImg.setImageResource(ResourceUtils.getDrawableId(activity, "jfsdk_bootpage_logo_en"));
        }
        // Every id is resolved by string name through ResourceUtils, so renaming a layout id
        // breaks the lookup at runtime instead of at compile time.
        loginLayout = findViewById(ResourceUtils.getId(activity, "sdk_login_ll_layout"));
        usernameInput = findViewById(ResourceUtils.getId(activity, "sdk_et_user_account"));
        passwordInput = findViewById(ResourceUtils.getId(activity, "sdk_et_login_password"));
        commitButton = findViewById(ResourceUtils.getId(activity, "sdk_tv_login_commit"));
        fastRegisterButton = findViewById(ResourceUtils.getId(activity, "sdk_tvbutton_fast_register"));
        historyLayout = findViewById(ResourceUtils.getId(activity, "sdk_show_all_login_history"));
        forgetPwdButton = findViewById(ResourceUtils.getId(activity, "sdk_tv_button_forget_pwd"));
        userRulesButton = findViewById(ResourceUtils.getId(activity, "sdk_login_user_rules"));
        privacyButton = findViewById(ResourceUtils.getId(activity, "sdk_yinsi_xieyi"));
        agreeCheckbox = findViewById(ResourceUtils.getId(activity, "sdk_agree_or_oppose_rules"));
        accountLayout = findViewById(ResourceUtils.getId(activity, "sdk_ll_login_account_layout"));
        // 根据存储的值设置协议选中状态
        agreeCheckbox.setSelected(UserPrefs.isAgreeRules());

        // Returning false leaves the keyboard action to the EditText's default handling.
        usernameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        agreeCheckbox.setSelected(UserPrefs.isAgreeRules());
    }

    /**
     * 直接加载默认上一次的账号和密码
     */
    private void loadSavedAccount() {
        // Must run after initViews, because it writes into the input fields found there.
        usernameInput.setText(UserPrefs.getUserAccount());
        passwordInput.setText(UserPrefs.getLoginPassword());

        if (historyStore == null) {
            this.historyStore = new UserDao(activity);
        }
        // Read again on every call, while the DAO itself is created only once.
        this.loginHistory = historyStore.getLoginHistory();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(activity, "jfsdk_dialog_login_layout"));
        // With both cancel paths turned off, only the dialog's own buttons or a later dismiss()
        // can close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
        bindClickListeners();
        loadSavedAccount();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //修复布局异常问题
        Window window = activity.getWindow();
        if (hasFocus && window != null) {
            View decorView = window.getDecorView();
            if (decorView.getHeight() == 0 || decorView.getWidth() == 0) {
                // 布局异常，重新绘制
                decorView.requestLayout();
                Log.d("LoginRegisterDialog", "布局异常，重新布局");
            }
        }
    }

    /**
     * 弹框提示错误信息
     *
     * @param retcode 错误code
     * @param msg     错误描述
     */
    private void showErrorMessage(Integer retcode, String msg) {
        // Rebinding the commit listener lets the user retry at once instead of waiting for the
        // 8-second timer in onClick.
        ToastUtils.showToast(msg, activity);
        commitButton.setOnClickListener(this);
    }

    // 更新token回调，登录弹窗中不做处理
    private void refreshUpdateToken(AddSmallAccountBean bean) {
    }

    /**
     * 显示历史登录账号列表
     *
     * @param view 点击的View，如果有历史账号才能点击展示
     */
    private void showLoginHistory(final View view) {

        // 加载popupwindow的布局文件
        View contentView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "sdk_login_history_layout"), null);
        ListView historyContent = (ListView) contentView.findViewById(ResourceUtils.getId(activity, "sdk_list_login_history"));
        // 得到pw对象
        final PopupWindow popupWindow = new PopupWindow(activity);

        popupWindow.setContentView(contentView);
        // 设置pw显示的布局并设置宽高
        popupWindow.setWidth(view.getWidth());
        // More than three entries caps the height at three anchor heights. Example: a 120 px
        // anchor with five entries gives 360 px. An empty list returns before anything is shown; a
        // null list falls through to WRAP_CONTENT.
        if (loginHistory != null && loginHistory.size() > 3) {
            popupWindow.setHeight(view.getHeight() * 3);
        } else if (loginHistory != null && loginHistory.size() == 0) {
            return;
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        // 获取焦点
        popupWindow.setFocusable(true);
        // getLocationOnScreen fills index 0 with the anchor's screen x and index 1 with its y.
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        // 显示在view的正下方
        popupWindow.showAsDropDown(view);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 展示在什么位置
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(), location[1]);

        // 设置历史账号列表
        historyContent.setAdapter(new LoginHistoryAdapter(activity, loginHistory, historyStore, popupWindow));

        historyContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick copies both the saved username and the saved password into the inputs and
                // closes the popup. It does not log in.
                if (loginHistory != null && loginHistory.size() > 0) {
                    usernameInput.setText(loginHistory.get(position).getUsername());
                    passwordInput.setText(loginHistory.get(position).getUserpwd());
                    popupWindow.dismiss();
                }

            }
        });
    }

    /**
     * 刷新登录状态
     * 登录成功后拿到token，执行页面跳转
     *
     * @param loginBean 数据
     */
    private void refreshLogin(LoginBean loginBean) {
        Log.d("LoginRegisterDialog", "refreshLogin() called with: bean = [" + loginBean + "]");
        // The code is compared as a string; only "1" counts as success.
        if (TextUtils.equals("1", loginBean.getCode())) {
            // 记录最后登录的账号信息和密码
            UserPrefs.setSession(loginBean.getData().getToken());
            // The account saved is the typed username, while the history check below uses the
            // server's userName.
            UserPrefs.setUserAccount(username + "");
            UserPrefs.setLoginPassword(password);
            UserPrefs.setMobile(loginBean.getData().getMobile());
            if (isNewAccount(loginBean.getData().getUserName(), loginHistory)) {
                // The password saved with the new history entry is the one captured at click time.
                // The history is then re-read so the next dropdown includes it.
                historyStore.addUser(loginBean.getData().getUserName(), password);
                loginHistory = historyStore.getLoginHistory();
            }
            UserPrefs.setRealFlag(loginBean.getData().getIsProve());
            UserPrefs.saveForceRealName(loginBean.getData().getForceRealName());
            // 在这里设置登陆成功
            UserPrefs.saveLoginState(true);
            UserPrefs.setUserId(loginBean.getData().getUserId());
            UserPrefs.setPi(loginBean.getData().getPi());
            UserPrefs.setAge(loginBean.getData().getAge());
            // 强制实名的未实名账号、带小号的账号：由实名弹窗、小号弹窗完成登录
            if ("1".equals(loginBean.getData().getForceRealName()) && !UserPrefs.isRealNamed()) {
                dismiss();
                new RealNameDialog(activity).show();
                return;
            }
            if (loginBean.getData().getAltList() != null && !loginBean.getData().getAltList().isEmpty()) {
                dismiss();
                new SmallAccountDialog(activity, loginBean.getData().getAltList()).show();
                return;
            }
            // 登录之后，回调通知开发者
            LogincallBack logincallBack = new LogincallBack();
            logincallBack.setUserId(UserPrefs.getUserId());
            logincallBack.setToken(UserPrefs.getSession());
            logincallBack.setUserName(UserPrefs.getUserAccount());
            logincallBack.setAge(UserPrefs.getAge());
            // 保存登录状态
            JFSDK.getInstance().setLoginState(true);
            // 展示浮标 扩展层
            JFSDK.getInstance().showFloatView(activity);
            JFSDK.getInstance().getSdkEventListener().onLoginSuccess(logincallBack);
            // Notices sent with the login response take priority; the announcement fetch through
            // GonggaoUtil runs only when there are none, the tip has not been shown and it has
            // expired.
            if (loginBean.getData().getNoticeList() != null && loginBean.getData().getNoticeList().size() > 0) {
                DialogHelper.showAnnouncementImageDialog(activity, loginBean.getData().getNoticeList(), 0);
            } else {
                // 显示一次游戏公告
                if (!UserPrefs.isGongGaoTipShown() && UserPrefs.isGonggaoExpired()) {
                    // 显示公告
                    GonggaoUtil.getInstance().getGongGaoData();
                }
            }
            // 关闭登录界面

            dismiss();


        } else {
            // Integer.parseInt requires a numeric code; a non-numeric one throws
            // NumberFormatException here, before the button is rebound or the toast is shown.
            JFSDK.getInstance().getSdkEventListener().onLoginFailed(new LoginErrorMsg(Integer.parseInt(loginBean.getCode()), loginBean.getMsg()));
            commitButton.setOnClickListener(this);
            ToastUtils.showToast(loginBean.getMsg(), activity);
        }

    }

    @Override
    public void onClick(View v) {

        // Any exception in a branch, including one thrown by the AccountValidator checks, is
        // caught below and its message is shown as a toast.
        try {
            if (commitButton != null && v.getId() == commitButton.getId()) {
                // Agreement is read from UserPrefs, not from the checkbox view; the checkbox
                // branch at the end keeps the two in step.
                if (!UserPrefs.isAgreeRules()) {
                    ToastUtils.showToast(activity.getResources().getString(ResourceUtils.getStringId(activity, "jfsdk_user_rule_agree")), activity);
                } else {
                    username = usernameInput.getText().toString().trim();
                    password = passwordInput.getText().toString().trim();

                    // If a check throws, the request below is never sent and the button stays
                    // enabled.
                    AccountValidator.checkUsername(username);
                    AccountValidator.checkNotEmpty(password, activity.getResources().getString(ResourceUtils.getStringId(activity, "jfsdk_pwd_not_empty")));

                    // The current time in milliseconds is sent as a string.
                    HttpServiceFactory.createHttpService().login(this, "member/login/ntoken", UserPrefs.getChannelId(activity), username, password, System.currentTimeMillis() + "", "5");

                    // 八秒内禁止重复点击
                    commitButton.setOnClickListener(null);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            commitButton.setOnClickListener(LoginDialog.this);
                        }
                    };
                    handler.postDelayed(runnable, 8000L);
                }
            } else if (fastRegisterButton != null && v.getId() == fastRegisterButton.getId()) {
                // 去到快速注册
                dismiss();
                // The register dialog is opened only after this one is dismissed, so the two never
                // show together.
                new AccountRegisterDialog(activity).show();
            } else if (historyLayout != null && v.getId() == historyLayout.getId()) {
                // 显示历史下拉列表
                showLoginHistory(accountLayout);
            } else if (forgetPwdButton != null && v.getId() == forgetPwdButton.getId()) {
                // 点击忘记密码
                if ("zh_CN".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "URL", "https://api.gamesdk.example/view/html/findPwd.html?lang=ZH");
                } else if ("zh_TW".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "URL", "https://api.gamesdk.example/view/html/findPwd.html?lang=ZH");
                } else if ("zh_HK".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "URL", "https://api.gamesdk.example/view/html/findPwd.html?lang=ZH");
                } else {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "URL", "https://api.gamesdk.example/view/html/findPwd.html?lang=EN");
                }

            } else if (userRulesButton != null && v.getId() == userRulesButton.getId()) {

                if ("zh_CN".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.gamesdk.example/view/wap/userAgreement_en.html?lang=ZH");
                } else if ("zh_TW".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.gamesdk.example/view/wap/userAgreement_en.html?lang=ZH");
                } else if ("zh_HK".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.gamesdk.example/view/wap/userAgreement_en.html?lang=ZH");
                } else {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.gamesdk.example/view/wap/userAgreement_en.html?lang=EN");
                }

            } else if (privacyButton != null && v.getId() == privacyButton.getId()) {

                if ("zh_CN".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.gamesdk.example/view/wap/policyAgreement_en.html?lang=ZH");
                } else if ("zh_TW".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.gamesdk.example/view/wap/policyAgreement_en.html?lang=ZH");
                } else if ("zh_HK".equals(LocaleUtils.getLanguage(activity))) {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.gamesdk.example/view/wap/policyAgreement_en.html?lang=ZH");
                } else {
                    ActivityNavigator.navigateTo(activity, WebViewActivity.class, "xieyiUrl", "https://api.gamesdk.example/view/wap/policyAgreement_en.html?lang=EN");
                }
            } else if (agreeCheckbox != null && v.getId() == agreeCheckbox.getId()) {
                // Toggling stores "1" or "0" and mirrors it in the checkbox's selected state,
                // which initViews restores from UserPrefs on the next open.
                if (UserPrefs.isAgreeRules()) {
                    agreeCheckbox.setSelected(false);
                    UserPrefs.saveAgreeRules("0");
                } else {
                    agreeCheckbox.setSelected(true);
                    UserPrefs.saveAgreeRules("1");
                }
            }

        } catch (Exception e) {
            // e.getMessage() can be null for some exceptions, and that value is passed to the
            // toast as it is.
            ToastUtils.showToast(e.getMessage(), activity);
        }
    }


}
