/*
 * Single shared entry point that a game calls to initialize the SDK, log in, pay, sync role data
 * and forward its activity lifecycle. init must come first: it stores the activity and the event
 * listener, sets up UserPrefs, records the channel and screen orientation, and opens
 * InitdataActivity. doLogin refuses to run until setInitState(true) has been called. Login results
 * reach the game through the SDKEventListener, while the session itself lives in UserPrefs, which
 * payment, the floating view and logout all consult. The floating view appears only while a
 * session exists and loginState is true.
 */
package com.zalbetro.sdk.juefengsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalbetro.sdk.juefengsdk.base.utils.ActivityNavigator;
import com.zalbetro.sdk.juefengsdk.base.utils.FcmPayUtil;
import com.zalbetro.sdk.juefengsdk.base.utils.HeartbeatTask;
import com.zalbetro.sdk.juefengsdk.base.utils.NetworkUtil;
import com.zalbetro.sdk.juefengsdk.base.utils.OrderInfoValidator;
import com.zalbetro.sdk.juefengsdk.base.utils.SyncGameData;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.interf.JfActivityCallBack;
import com.zalbetro.sdk.juefengsdk.interf.SDKEventListener;
import com.zalbetro.sdk.juefengsdk.services.bean.JfOrderInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.JfRoleInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.ui.activity.InitdataActivity;
import com.zalbetro.sdk.juefengsdk.ui.activity.JfWelfareActivity;
import com.zalbetro.sdk.juefengsdk.ui.widget.ExitLoginDialog;
import com.zalbetro.sdk.juefengsdk.ui.widget.FloatViewImpl;
import com.zalbetro.sdk.juefengsdk.ui.widget.LoginDialog;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SDK对外主类
 *
 */
public class JFSDK {

    /**
     * Activity given to init; later used by loginSuccess for the floating view, by the map-based
     * syncInfo and by the string-based showPay.
     */
    public Activity context;
    private String TAG = JFSDK.class.getSimpleName();
    private static JFSDK instance;
    private SDKEventListener sdkEventListener;
    private LoginDialog mLoginRegisterDialog;
    private FloatViewImpl mIFloatView;
    /**
     * Set only through setLoginState; together with a stored session it gates showFloatView.
     */
    private boolean loginState = false;
    private Timer timer=null;
    private TimerTask timerTask;
    private boolean initState=false;
    private JfActivityCallBack jfActivityCallBack;

    private JFSDK() {
    }


    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static JFSDK getInstance() {
        if (instance == null)  {
            instance = new JFSDK();
        }
        return instance;
    }
    /**
     * Turns the session already held in UserPrefs into a login result. Example: a stored age of 17
     * gives onLoginFailed with code 400, while 18 or more builds a LogincallBack whose user id and
     * user name are both the small account id. loginState is set before showFloatView because that
     * method shows nothing while it is false.
     */
    private void loginSuccess() {
        if (UserPrefs.getAge() < 18) {
            JFSDK.getInstance().getSdkEventListener().onLoginFailed(new LoginErrorMsg(400, "未成年人禁止游戏"));
        } else {
            LogincallBack logincallBack = new LogincallBack();
            logincallBack.setUserId(UserPrefs.getSmallAccountId());
            logincallBack.setToken(UserPrefs.getSession());
            logincallBack.setUserName(UserPrefs.getSmallAccountId());
            logincallBack.setAge(UserPrefs.getAge());
            logincallBack.setAuthenticated(true);
            logincallBack.pi = UserPrefs.getPi();
            JFSDK.getInstance().setLoginState(true);
            JFSDK.getInstance().showFloatView(JFSDK.getInstance().getContext());
            JFSDK.getInstance().getSdkEventListener().onLoginSuccess(logincallBack);
        }
    }

    public JfActivityCallBack getJfActivityCallBack() {
        return jfActivityCallBack;
    }

    public SDKEventListener getSdkEventListener() {
        return sdkEventListener;
    }

    /**
     * Same dialog path as doLogin, but without the init or switch-flag checks.
     */
    public void autoLogin(Activity activity) {
        Log.d(TAG, "autoLogin() called with: context = [" + activity + "]");
        if (!NetworkUtil.isNetworkAvailable(activity)){
            Toast.makeText(activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is reused until onPause drops the reference, after which a new one is built
        // for the activity passed in.
        if (mLoginRegisterDialog == null) {
            mLoginRegisterDialog = new LoginDialog(activity);
        }
        if (!mLoginRegisterDialog.isShowing()) {
            mLoginRegisterDialog.show();
        }
    }
    /**
     * Runs the heartbeat at once (delay 0) and then every 300000 ms, which is 5 minutes, on the
     * timer's own thread.
     */
    public void scheduleTimeout(){
        timer=new Timer();
        timerTask=new HeartbeatTask();
        timer.schedule(timerTask,0,300000);
    }
    /**
     * Acts only when both timer and task exist, and clears both, so a second call does nothing.
     */
    public void outTimeout(){
        if (timer!=null){
            if (timerTask!=null) {
                timer.cancel();
                timer.purge();
                timer=null;
                timerTask.cancel();
                timerTask=null;
            }
        }

    }

    /**
     *
     * @param roleInfo
     * 同步角色信息
     */
    public void syncInfo(JfRoleInfo roleInfo){
        Log.d(TAG,"syncInfo() called with: info = [" +roleInfo+ "]");
        // Any exception is logged and swallowed, so the game never sees a sync failure; the
        // empty-string concatenation keeps the logged message non-null.
        try {
            SyncGameData syncGameInfo=new SyncGameData(roleInfo);
            syncGameInfo.syncGameFromRole();
        }catch (Exception e){
            Log.e(TAG,e.getMessage()+"");
        }
    }

    /**
     * Only the callback is stored; the activity argument is unused.
     */
    public void setActivityCallBack(Activity activity,JfActivityCallBack activityCallBack){
        this.jfActivityCallBack=activityCallBack;
    }
    /**
     * @param activity
     * @param sdkEventListener sdk事件监听
     */
    public void init(Activity activity, SDKEventListener sdkEventListener) {
        Log.d(TAG, "init() called with: context = [" + activity + "], sdkEventListener = [" + sdkEventListener + "]");
        context = activity;
        UserPrefs.init(context);
        ToastUtils.setAppContext(activity);
        // A channel written by the V2 channel tool wins; an empty result falls back to reading SDK
        // info from the APK.
        if (TextUtils.isEmpty(ChannelReaderUtil.getChannelByV2(activity))) {
            //没有V2渠道号时从apk读取SDK信息
            SystemUtils.readSdkInfoFromApk(activity);
        } else {
            UserPrefs.setChannelId(ChannelReaderUtil.getChannelByV2(activity));
        }
        this.sdkEventListener = sdkEventListener;
        ActivityNavigator.navigateTo(activity, InitdataActivity.class);
        // Defaults to "1" and becomes "2" only for the four landscape values, judged from the
        // orientation the activity requested. Example: SENSOR_LANDSCAPE gives "2", UNSPECIFIED
        // stays "1".
        String screenInfo = "1";
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            screenInfo = "2";
        }
        UserPrefs.setScreenInfo(screenInfo);
    }

    /**
     * isAutoLogin is ignored; this only delegates to the two-argument init.
     */
    public void init(Activity context, SDKEventListener sdkEventListener, boolean isAutoLogin) {
        init(context, sdkEventListener);
    }

    public void doLogin(Activity activity) {
        Log.d(TAG, "doLogin() called with: context = [" + activity + "]");
        if (!initState){
            ToastUtils.showToast("请先初始化", activity);
            return;
        }
        // With the switch flag set, the dialog and network check are skipped: the flag is cleared
        // first so this path fires once, and loginSuccess runs 2000 ms later with whatever session
        // UserPrefs holds. new Handler() binds to the calling thread's Looper, so the caller must
        // be on a looper thread such as the main thread.
        if (UserPrefs.isSwitchOn()) {
            UserPrefs.setSwitchFlag(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginSuccess();
                }
            }, 2000);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(activity)){
            Toast.makeText(activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mLoginRegisterDialog == null) {
            mLoginRegisterDialog = new LoginDialog(activity);
        }
        if (!mLoginRegisterDialog.isShowing()) {
            mLoginRegisterDialog.show();
        }

    }

    public void openActPage(Activity context, String entryId, String type) {
        ActivityNavigator.navigateTo(context, JfWelfareActivity.class, "entryId", entryId,
                "entryType", type
        );
    }

    /**
     * The flag is only logged; the data is sent with the activity stored by init.
     */
    public void syncInfo(Map<String, String> params, int flag) {
        Log.d(TAG, "syncInfo() called with: map = [" + params + "], type = [" + flag + "]");
        try {
            SyncGameData syncGameInfo=new SyncGameData(params);
            syncGameInfo.syncGameFromMap(context);
        }catch (Exception e){
            Log.e(TAG,e.getMessage()+"");
        }
    }

    /**
     * Checks run as network, session, then order validation; the first failure shows a toast and
     * returns, and only a fully valid order reaches FcmPayUtil.
     */
    public void showPay(final Activity activity, JfOrderInfo orderInfo) {
        Log.d(TAG, "showPay() called with: context = [" + activity + "], orderInfo = [" + orderInfo + "]");
        if (!NetworkUtil.isNetworkAvailable(activity)){
            Toast.makeText(activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserPrefs.hasSession()) {
            ToastUtils.showToast("请先登录", activity);
            return;
        }
        // checkOrderInfo yields the string "true" for a valid order and otherwise a message, which
        // is evaluated again to show as the toast.
        if (!"true".equals(OrderInfoValidator.checkOrderInfo(orderInfo))) {
            ToastUtils.showToast(OrderInfoValidator.checkOrderInfo(orderInfo), activity);
            return;
        }
        FcmPayUtil payUtil = new FcmPayUtil(activity, orderInfo);
        payUtil.startPayFcmCheck();
    }

    /**
     * Builds the order from loose arguments without OrderInfoValidator and passes FcmPayUtil the
     * activity stored by init, not the one given here.
     */
    public void showPay(Activity activity, String productName, String productDesc, String money, String gameArea, String gameRole, String remark, String cpOrderNo) {
        Log.d(TAG, "showPay() called with: context = [" + activity + "], productName = [" + productName + "], productDesc = [" + productDesc + "], money = [" + money + "], gameArea = [" + gameArea + "], gameRole = [" + gameRole + "], remark = [" + remark + "], cpOrderNo = [" + cpOrderNo + "]");
        if (!NetworkUtil.isNetworkAvailable(activity)){
            Toast.makeText(activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserPrefs.hasSession()) {
            ToastUtils.showToast("请先登录", activity);
            return;
        }
        JfOrderInfo orderInfo = new JfOrderInfo();
        orderInfo.setCpOrderId(cpOrderNo);
        orderInfo.setGoodsName(productName);
        orderInfo.setGoodsDes(productDesc);
        orderInfo.setPrice(money);
        orderInfo.setServerId(gameArea);
        orderInfo.setRoleId(gameRole);
        orderInfo.setRemark(remark);
        FcmPayUtil payUtil = new FcmPayUtil(getContext(), orderInfo);
        payUtil.startPayFcmCheck();
    }

    public Activity getContext() {
        return context;
    }

    /**
     * The view is fetched once and kept until removeFloatView clears it. On API 18 and above both
     * branches create and show it the same way; below 18 nothing happens. Exceptions are logged,
     * not thrown.
     */
    public void showFloatView(Activity context) {
        Log.d(TAG, "showFloatView() called with: context = [" + context + "]");
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Build.VERSION.SDK_INT >= 18) {
                    if (mIFloatView == null) {
                        mIFloatView = FloatViewImpl.getInstance(context);
                    }
                    if (UserPrefs.hasSession() && loginState) {
                        Log.d(TAG, "showFloatView() mIFloatView.showFloat() called with: context = [" + context + "]");
                        mIFloatView.showFloat();
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= 18) {
                    if (mIFloatView == null) {
                        mIFloatView = FloatViewImpl.getInstance(context);
                    }
                    if (UserPrefs.hasSession() && loginState) {
                        mIFloatView.showFloat();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }
    public void setInitState(boolean initState){
        this.initState=initState;
    }

    public boolean isInitState(){
        return initState;
    }

    /**
     * Clearing the field makes the next showFloatView fetch the view again through
     * FloatViewImpl.getInstance.
     */
    public void removeFloatView() {
        try {
            if (Build.VERSION.SDK_INT >= 18 && mIFloatView != null) {
                mIFloatView.removeFloat();
                mIFloatView = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    public void openThirdAct(Object ... objects){
        Log.d(TAG, "openThirdAct call");
    }

    /**
     * A new dialog is built on each call; failures are only logged.
     */
    public void exitLogin(Activity activity) {
        Log.d(TAG, "exitLogin() called with: context = [" + activity + "]");
        try {
            ExitLoginDialog exitLoginDialog = new ExitLoginDialog(activity);
            exitLoginDialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Does nothing if init never set a listener. Otherwise the float view is removed and the
     * session cleared before onLogoutLogin fires, so the game sees an already logged-out state.
     */
    public void logoutLogin(Activity activity) {
        Log.d(TAG, "logoutLogin() called with: context = [" + activity + "]");
        if (sdkEventListener == null) return;
        removeFloatView();
        UserPrefs.clearSession();
        sdkEventListener.onLogoutLogin();
    }

    /**
     * Same teardown as logoutLogin, but reports onGameSwitchAccount instead.
     */
    public void switchAccount(Activity context) {
        if (sdkEventListener == null) return;
        UserPrefs.clearSession();
        JFSDK.getInstance().removeFloatView();
        sdkEventListener.onGameSwitchAccount();
        Log.d(TAG, "switchAccount() called with: context = [" + context + "]");
    }

    /**
     * Only logs, as do most of the lifecycle hooks below.
     */
    public void onCreate(Activity context) {
        Log.d(TAG, "onCreate() called with: context = [" + context + "]");
    }

    public void onResume(Activity context) {
        showFloatView(context);
        Log.d(TAG, "onResume() called with: context = [" + context + "]");
    }

    public void onPause(Activity context) {
        // Only the reference is dropped, so the next doLogin or autoLogin builds a fresh dialog.
        if (mLoginRegisterDialog != null) {
            mLoginRegisterDialog = null;
        }
        Log.d(TAG, "onPause() called with: context = [" + context + "]");
    }

    public void onStart(Activity context) {
        Log.d(TAG, "onStart() called with: context = [" + context + "]");
    }

    public void onRestart(Activity context) {
        Log.d(TAG, "onRestart() called with: context = [" + context + "]");
    }

    public void onStop(Activity context) {
        Log.d(TAG, "onStop() called with: context = [" + context + "]");
        removeFloatView();
    }

    /**
     * Clears the session and the init flag, so doLogin refuses until init runs again, then stops
     * the heartbeat.
     */
    public void onDestroy(Activity context) {
        Log.d(TAG, "onDestroy() called with: context = [" + context + "]");
         UserPrefs.clearSession();
         initState=false;
         outTimeout();
    }

    public void onNewIntent(Activity context, Intent intent) {
        Log.d(TAG, "onNewIntent() called with: context = [" + context + "], intent = [" + intent + "]");
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() called with: context = [" + context + "], requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    }

    public void onBackPressed(Activity context) {
        Log.d(TAG, "onBackPressed() called with: context = [" + context + "]");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
    }

    public void appOnCreate(Application app, Context context) {
        Log.d(TAG, "appOnCreate() called with: application = [" + app + "], context = [" + context + "]");
    }

    public void appAttachBaseContext(Context base) {
        Log.d(TAG, "appAttachBaseContext() called with: context = [" + base + "]");
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged() called with: application = [" + application + "], configuration = [" + newConfig + "]");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult() called with: activity = [" + activity + "], requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
    }

    /**
     * loginSuccess sets this to true; nothing in this class sets it back to false.
     */
    public void setLoginState(boolean loginState){
        this.loginState=loginState;
    }
}
