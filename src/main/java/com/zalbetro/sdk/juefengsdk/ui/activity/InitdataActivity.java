/*
 * Hosts the SDK start-up page: it shows a splash logo picked by locale, sends the init request,
 * and handles an init response in refreshInit. A response with code "1" stores the real-name
 * settings, then either shows an update dialog with download progress or closes the page after two
 * seconds. The update dialog reports its buttons to mHandler as messages. DownloadManager pushes
 * state and progress through the observer callbacks, which are posted to mHandler and drawn by
 * upDateUi. Init success goes to the SDK listener at most once per page, guarded by initReported,
 * either from onStop or after the user returns from the app settings screen.
 */
package com.zalbetro.sdk.juefengsdk.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.data.download.DownloadManager;
import com.zalbetro.sdk.juefengsdk.base.utils.DeviceIdUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.DialogHelper;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.LocaleUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.services.bean.DownloadInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.InitBean;
import com.zalbetro.sdk.juefengsdk.services.bean.UserInfo;
import com.zalbetro.sdk.juefengsdk.ui.base.BaseActivity;
import com.zalbetro.sdk.juefengsdk.ui.widget.EmptyDialog;
import com.zalbetro.sdk.juefengsdk.ui.widget.UpdateTipDialog;

/**
 * Implements OnClickListener for the agreement button and DownloadObserver, so DownloadManager can
 * push download state and progress into this page.
 */
public class InitdataActivity extends BaseActivity implements View.OnClickListener, DownloadManager.DownloadObserver {
    private static final String TAG = "JFSDKInitdataActivity";
    private EmptyDialog requstPermissionDialog;
    private InitBean mInitBean;
    /**
     * Position delta between two consecutive upDateUi calls, passed to formatSpeed; mProgress
     * below holds the previous position it is measured from.
     */
    private int internetSpeed;

    private ProgressBar mBarGameUpdate;//更新库的进度
    private TextView mSdkCurrentProgress; //当前更新的进度
    private TextView mSdkDownloadSpeed;//下载速度
    private TextView mMSdkNextUpdate;//下次更新
    private TextView mMSdkUpdate;//更新
    private TextView mMDownloadFaildTip;
    private LinearLayout mSdkGameUpdateTip;
    private LinearLayout mSdkNetStateTip;
    private LinearLayout mStorangePermissionTip;

    //下载界面
    private LinearLayout mJfsdkDownloadProgress;

    //下载须要
    private int mProgress;
    /**
     * The update dialog received in msg.obj. Besides giving access to its views, it is set as the
     * click listener of the update button in the install and failed states.
     */
    private UpdateTipDialog dialog;
    /**
     * Message codes for mHandler; UpdateTipDialog receives mHandler in refreshInit, and these
     * values are the ones the switch below handles.
     */
    public static final int SDK_NEXT_UPDATE = 101;
    public static final int SDK_GAME_UPDATE = 102;
    public static final int GIBE_UP_DOWNLOAD = 103;
    public static final int CONTINUE_DOWNLOAD = 104;
    public static final int GOTO_OPEN_PERMISSION = 105;
    public static final int PLEY_GAME = 106;
    /** Set once this page has reported init success, so onStop does not report it again. */
    public boolean initReported;

    /**
     * A Handler built without a Looper attaches to the looper of the thread that creates it, the
     * thread constructing the activity. Download callbacks post here so upDateUi runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //稍后更新
                case GIBE_UP_DOWNLOAD:
                    // With a forced update, giving up leaves the whole process. Otherwise the page
                    // only schedules its own close.
                    if (mInitBean.getData().isUpdateForceFlag()) {
                        exitGame();
                    } else {
                        //进行权限判断
                        alertPermissionJudge(mInitBean);
                    }
                    break;
                case SDK_NEXT_UPDATE:
                    if (mInitBean.getData().isUpdateForceFlag()) {
                        exitGame();
                    } else {
                        //进行权限判断
                        alertPermissionJudge(mInitBean);
                    }
                    break;
                //更新
                case SDK_GAME_UPDATE:
                    // These views live inside the dialog, not the activity, so the fields stay
                    // null until this case or CONTINUE_DOWNLOAD runs. upDateUi reads them in
                    // states 2, 4 and 5.
                    dialog = (UpdateTipDialog) msg.obj;
                    //下次更新
                    mMSdkNextUpdate = (TextView) dialog.findViewById(ResourceUtils
                            .getId(InitdataActivity.this, "sdk_next_update"));
                    //更新
                    mMSdkUpdate = (TextView) dialog.findViewById(ResourceUtils
                            .getId(InitdataActivity.this, "sdk_update"));
                    //下载失败信息提示
                    mMDownloadFaildTip = (TextView) dialog.findViewById(ResourceUtils.getId(InitdataActivity.this, "sdk_download_faild_tip"));
                    //开启游戏更新的权限提示
                    mSdkGameUpdateTip = (LinearLayout) dialog.findViewById(ResourceUtils.getId(InitdataActivity.this, "sdk_game_update_tip"));
                    //网络环境发生改变提示
                    mSdkNetStateTip = (LinearLayout) dialog.findViewById(ResourceUtils.getId(InitdataActivity.this, "sdk_net_state_tip"));
                    //存储权限
                    mStorangePermissionTip = (LinearLayout) dialog.findViewById(ResourceUtils.getId(InitdataActivity.this, "sdk_storange_permission_tip"));
                    //显示更新进度
                    mBarGameUpdate.setVisibility(View.VISIBLE);
                    // The progress bar and container come from findWidgets; they are revealed only
                    // once a download is requested.
                    mJfsdkDownloadProgress.setVisibility(View.VISIBLE);

                    //开始下载
                    startDownload();
                    break;
                case CONTINUE_DOWNLOAD:
                    dialog = (UpdateTipDialog) msg.obj;
                    //下次更新
                    mMSdkNextUpdate = (TextView) dialog.findViewById(ResourceUtils
                            .getId(InitdataActivity.this, "sdk_next_update"));
                    //更新
                    mMSdkUpdate = (TextView) dialog.findViewById(ResourceUtils
                            .getId(InitdataActivity.this, "sdk_update"));
                    //下载失败信息提示
                    mMDownloadFaildTip = (TextView) dialog.findViewById(ResourceUtils.getId(InitdataActivity.this, "sdk_download_faild_tip"));
                    //开启游戏更新的权限提示
                    mSdkGameUpdateTip = (LinearLayout) dialog.findViewById(ResourceUtils.getId(InitdataActivity.this, "sdk_game_update_tip"));
                    //网络环境发生改变提示
                    mSdkNetStateTip = (LinearLayout) dialog.findViewById(ResourceUtils.getId(InitdataActivity.this, "sdk_net_state_tip"));
                    //存储权限
                    mStorangePermissionTip = (LinearLayout) dialog.findViewById(ResourceUtils.getId(InitdataActivity.this, "sdk_storange_permission_tip"));
                    //显示更新进度
                    mBarGameUpdate.setVisibility(View.VISIBLE);
                    mJfsdkDownloadProgress.setVisibility(View.VISIBLE);

                    //开始下载
                    startDownload();
                    break;
                // Request code 107 brings the user back to onActivityResult, which then shows
                // either the update tip or the storage-permission tip.
                case GOTO_OPEN_PERMISSION://去开权限
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 107);
                    break;

                // Only schedules the delayed close; nothing is re-checked here despite the case
                // name.
                case PLEY_GAME://重新检验权限过多
                    alertPermissionJudge(mInitBean);
                    break;
            }
        }
    };

    /**
     * Sends the init request with the channel id, the JF_APPKEY meta-data value and the app
     * version name. Only exceptions thrown while building or sending the call are caught here;
     * they end in a failure toast.
     */
    private void initData() {
        try {
            Log.e("JF_APPKEY", SystemUtils.getMetaData("JF_APPKEY", InitdataActivity.this));
            //除开UserInfo外的其他参数
            HttpServiceFactory.createHttpService().init(
                    this,
                    "member/init/ntoken",
                    UserPrefs.getChannelId(this),
                    SystemUtils.getMetaData("JF_APPKEY", this),
                    SystemUtils.getVersionName(this));
            Log.e("JF_APPKEY", "asyncRetrive: ");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "asyncRetrive() called");
            ToastUtils.showToast("初始化失败", this);
        }
    }

    //退出游戏
    private void exitGame() {
        // Brings the home screen to the front, then System.exit(0) ends the process, so no code
        // after this call runs and no lifecycle reporting follows.
        Intent MyIntent = new Intent(Intent.ACTION_MAIN);
        MyIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(MyIntent);
        System.exit(0);
    }

    /**
     * Prefers the DownloadInfo DownloadManager already holds for this app id, so a partial or
     * finished download shows its real state; otherwise it builds a fresh one from the init bean.
     * Any exception, such as a non-numeric size in upDateUi's parseInt, is printed and ignored.
     */
    private void initDownload() {
        try {
            if (mInitBean.getData().getAppId() != null) {
                DownloadInfo info = DownloadManager.getInstance().downloadInfos.get(mInitBean.getData().getAppId());
                if (info == null) {
                    info = DownloadInfo.createFromAppInfo(mInitBean);
                }
                upDateUi(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success is the exact string "1". TextUtils.equals also treats a null code as a mismatch, so
     * a missing code takes the failure path.
     */
    private void refreshInit(InitBean bean) {
        Log.d(TAG, "refreshInit() called with: bean = [" + bean + "]");
        InitBean initBean = bean;
        if (TextUtils.equals("1", initBean.getCode())) {
            mInitBean = initBean;
            // mInitBean is assigned only in this branch, so onStop and the download callbacks see
            // a non-null bean only after a successful init.
            UserPrefs.setRealNameDisplay(initBean.getData().getRealNameDisplay());
            UserPrefs.setLoginOpenRealNamePage(initBean.getData().isLoginOpenRealNamePage());
            UserPrefs.setLoginRealNamePageCloseable(initBean.getData().isLoginRealNamePageCloseAble());
            UserPrefs.setPayOpenRealNamePage(initBean.getData().isPayOpenRealNamePage());
            UserPrefs.setPayRealNamePageCloseable(initBean.getData().isPayRealNamePageCloseAble());
            // The dialog gets mHandler, so its buttons arrive as the messages handled above.
            // initDownload then paints whatever download state already exists.
            if (bean.getData().isUpdateFlag()) {
                new UpdateTipDialog(this, mHandler, bean).show();
                initDownload();
            } else {
                alertPermissionJudge(bean);
            }
        } else {
            Log.e("JFSDK", "=====");
            // The server's message goes to the SDK listener unchanged, followed by a generic
            // toast.
            JFSDK.getInstance().getSdkEventListener().onInitFaild(initBean.getMsg());
            ToastUtils.showToast("初始化失败");
        }
    }

    /**
     * 两秒后关闭初始化页面
     *
     * @param bean
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void alertPermissionJudge(InitBean bean) {
        // Both branches post the same finish after 2000 ms through a Handler on the calling
        // thread's looper, so the page closes two seconds after this call on every API level.
        if (Build.VERSION.SDK_INT >= 23) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Called from asyncRetrive. Both branches start the init request.
     */
    private void requestPermission() {
        if (!UserPrefs.isUserAgreementTipShown()) {
            initData();
        } else {
            initData();
        }
    }

    /**
     * 获取权限成功 or 权限失败
     *
     * @param permissions
     * @param grantResults
     * @return true成功 false失败
     */
    private boolean getPermissionState(String[] permissions, int[] grantResults) {
        // Returns false only when WRITE_EXTERNAL_STORAGE appears and its matching result is
        // DENIED; other permissions are ignored and empty arrays give true. grantResults must be
        // at least as long as permissions.
        boolean bPermission = true;
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                    && grantResults[i] == (PackageManager.PERMISSION_DENIED)) {
                bPermission = false;
            }
        }
        return bPermission;
    }


    /**
     * 下载状态变换
     */
    private void upDateUi(DownloadInfo downloadInfo) {
        // State codes: 0 resets the bar, 2 is downloading, 4 is finished, 5 is failed; other
        // values only update the speed fields. setMax parses the size string, so a non-numeric
        // size throws NumberFormatException.
        int state = downloadInfo.currentState;
        mBarGameUpdate.setMax(Integer.parseInt(downloadInfo.size));
        // Example: a previous position of 3000 and a current one of 4500 give internetSpeed 1500
        // and mProgress 4500. mProgress starts at 0, so the first call's speed equals the whole
        // current position.
        int currentPosition = downloadInfo.currentPosition;
        // 计算下载速度
        internetSpeed = currentPosition - mProgress;
        // 更新本次下载位置
        mProgress = currentPosition;
        switch (state) {
            case 0:
                mBarGameUpdate.setProgress(0);
                break;
            // While downloading, the "next update" option is hidden and the update button loses
            // its listener, so it cannot be pressed again mid-download.
            case 2://下载中
                mMSdkNextUpdate.setVisibility(View.GONE);
                mMSdkUpdate.setText("更新中...");
                mMSdkUpdate.setBackgroundResource(ResourceUtils.getDrawableId(this, "jfsdk_tvbutton_bg_gray"));
                mMDownloadFaildTip.setVisibility(View.GONE);
                mMSdkUpdate.setOnClickListener(null);
                mSdkDownloadSpeed.setText("下载速度" + DownloadManager.getInstance().formatSpeed(internetSpeed));
                mSdkCurrentProgress.setText("当前更新" + DownloadManager.getInstance().formatProgressAndSize(mProgress, downloadInfo.size));
                mBarGameUpdate.setProgress(mProgress);
                break;
            // The install starts as soon as state 4 arrives. The button is re-enabled with the
            // dialog as listener, so the user can trigger it again.
            case 4://下载完成变为安装
                mMSdkUpdate.setText("安装");
                mMSdkUpdate.setOnClickListener(dialog);
                mMSdkUpdate.setBackgroundResource(ResourceUtils.getDrawableId(this, "jfsdk_tvbutton_bg"));
                DownloadManager.getInstance().installApkFromPath(downloadInfo.filePath, this);
                break;
            // Failure shows the tip and restores the button so that pressing it again can restart
            // the download.
            case 5://下载失败
                mMDownloadFaildTip.setVisibility(View.VISIBLE);
                mMSdkUpdate.setOnClickListener(dialog);
                mMSdkUpdate.setBackgroundResource(ResourceUtils.getDrawableId(this, "jfsdk_tvbutton_bg"));
                mMSdkUpdate.setText("更新");
                break;
        }

    }

    /**
     * Works as a toggle on the current state: 0, 3 and 5 start the download, 1 and 2 cancel it,
     * and 4 installs the saved file. A second update request while downloading therefore cancels.
     */
    private void startDownload() {
        DownloadInfo info = DownloadManager.getInstance().downloadInfos.get(
                mInitBean.getData().getAppId());
        if (info == null) {
            // 此应用程序还没有下载过，新建一个DownloadInfo对象
            info = DownloadInfo.createFromAppInfo(mInitBean);
        }
        int state = info.currentState;
        switch (state) {
            case 0:
                DownloadManager.getInstance().startDownload(mInitBean, this);
                break;
            case 1:
                DownloadManager.getInstance().cancelDownload(mInitBean);
                break;
            case 2://下载中，点击取消下载
                DownloadManager.getInstance().cancelDownload(mInitBean);
                break;
            case 3:
                DownloadManager.getInstance().startDownload(mInitBean, this);
                break;
            case 4://下载完成
                DownloadManager.getInstance().installApkFromPath(info.filePath,
                        this);
                break;
            case 5://下载失败
                // The failure tip is hidden before retrying so it does not stay on screen during
                // the new attempt.
                mMDownloadFaildTip.setVisibility(View.GONE);
                DownloadManager.getInstance().startDownload(mInitBean, this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts requestWindowFeature only before content is added to the window, hence
        // its place before the layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideNavigationBar();
        super.onCreateView(ResourceUtils.getLayoutId(this, "sdk_dialog_sdk_init"));

        ImageView imageView = (ImageView) findViewById(ResourceUtils.getId(this, "imageView"));
        LocaleUtils.getLanguage(this);
        // zh_CN gets the simplified logo, zh_TW and zh_HK share the traditional one, and any other
        // language falls back to the English logo.
        if ("zh_CN".equals(LocaleUtils.getLanguage(this))) {
            imageView.setImageResource(ResourceUtils.getDrawableId(this, "sdk_splash_logo"));
        } else {
            if ("zh_TW".equals(LocaleUtils.getLanguage(this))) {
                imageView.setImageResource(ResourceUtils.getDrawableId(this, "sdk_splash_logo_tw"));

            } else if (("zh_HK").equals(LocaleUtils.getLanguage(this))) {
                imageView.setImageResource(ResourceUtils.getDrawableId(this, "sdk_splash_logo_tw"));

            } else {
                imageView.setImageResource(ResourceUtils.getDrawableId(this, "sdk_splash_logo_en"));
            }
        }
    }

    @Override
    protected void findWidgets() {
        mBarGameUpdate = (ProgressBar) this.findViewById(ResourceUtils
                .getId(this, "jfsdk_progress_bar_game_update"));
        mSdkCurrentProgress = (TextView) this.findViewById(ResourceUtils.getId(this, "sdk_current_progress"));
        mSdkDownloadSpeed = (TextView) this.findViewById(ResourceUtils.getId(this, "sdk_download_speed"));
        mJfsdkDownloadProgress = (LinearLayout) this.findViewById(ResourceUtils.getId(this, "jfsdk_download_progress"));
        // Registering here means state and progress callbacks can arrive as soon as the widgets
        // exist, before mInitBean is set.
        DownloadManager.getInstance().addObserver(this);
    }

    public void hideNavigationBar(){
        View decorView = this.getWindow().getDecorView();
        // Hides the navigation bar and status bar. Without an immersive flag, Android clears these
        // flags again when the user touches the screen.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void asyncRetrive() {
        requestPermission();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down press of Back counts (repeat count 0). It exits the whole game
        // instead of closing the page, and returning true consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            exitGame();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void showErrorMessage(Integer code, String msg) {
        JFSDK.getInstance().getSdkEventListener().onInitFaild(msg);
        Log.e("JFSDK", code + msg);
        // 网络错误提示
        if (code == 444) {
            DialogHelper.showNoNetworkDialog(this);
        }
    }

    /**
     * 打开设置权限界面
     */
    public void openSetting() {
        // Uses request code 100, which onActivityResult treats as a return from the permission
        // settings screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from settings, a granted app-op reports init success and closes the page.
        // Otherwise the permission dialog is shown again, which can loop the user back to
        // settings.
        if (requestCode == 100) {
            if (SystemUtils.isAppOpAllowed(this)) {
                initReported = true;
                JFSDK.getInstance().setInitState(true);
                // Auto-login is reported as true only when a saved account exists and automatic
                // login is enabled; an empty account always gives false.
                JFSDK.getInstance().getSdkEventListener().onInitSuccess("初始化成功", TextUtils.isEmpty(UserPrefs.getUserAccount()) ? false : UserPrefs.isAutomaticLogin());
                finish();
            } else {
                DialogHelper.showPermissionDialog(this);
            }

        } else if (requestCode == 107) {
            // These tip views are bound only in the SDK_GAME_UPDATE or CONTINUE_DOWNLOAD cases.
            // The network tip is hidden in both outcomes.
            if (DeviceIdUtils.hasStoragePermission(InitdataActivity.this)) {
                mSdkGameUpdateTip.setVisibility(View.VISIBLE);
                mSdkNetStateTip.setVisibility(View.GONE);
                mStorangePermissionTip.setVisibility(View.GONE);
            } else {
                mSdkGameUpdateTip.setVisibility(View.GONE);
                mSdkNetStateTip.setVisibility(View.GONE);
                mStorangePermissionTip.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 300) {
            // After request 300, init is retried only when storage write permission is now
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initData();
            }
        }
    }

    /**
     * Builds a UserInfo from stored preferences, with the real-name status as the strings 是 or 否.
     * If a getter throws, the fields already set are kept and the partial object is returned.
     */
    @Deprecated
    public UserInfo getVerifiedInfo() {
        UserInfo mUserInfo = new UserInfo();
        try {
            mUserInfo.age = UserPrefs.getAge();
            mUserInfo.realName = UserPrefs.isRealNamed() ? "是" : "否";
            mUserInfo.uid = UserPrefs.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUserInfo;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 888 the storage result only picks the branch, and both branches call
        // initData. Any other request code also calls it, so init always proceeds.
        if (requestCode == 888) {
            //判断权限是否准许
            if (getPermissionState(permissions, grantResults)) {//权限准许
                initData();
            } else {//权限拒绝
                initData();
            }
        } else {
            initData();
        }

    }

    @Override
    public void onClick(View v) {
        // The agreement button dismisses the permission dialog if one exists, records the
        // agreement in UserPrefs, then starts the init request.
        if (v.getId() == ResourceUtils.getId(this, "sdk_tvbutton_to_open_jurisdiction")) {
            if (requstPermissionDialog != null) {
                requstPermissionDialog.dismiss();
            }
            UserPrefs.setUserAgreementTip(true);
            initData();
        }
    }

    public void closeActivity() {

    }

    @Override
    public void onDownloadStateChanged(final DownloadInfo downloadInfo) {
        // Needs mInitBean to be set. Events for other app ids are ignored, and the UI update is
        // posted to mHandler's looper.
        if (downloadInfo.id.equals(mInitBean.getData().getAppId())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    upDateUi(downloadInfo);
                }
            });

        }
    }

    @Override
    public void onDownloadProgressChanged(final DownloadInfo downloadInfo) {
        // Same filtering and posting as onDownloadStateChanged, so progress and state changes draw
        // through one path.
        if (downloadInfo.id.equals(mInitBean.getData().getAppId())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    upDateUi(downloadInfo);
                }
            });
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Reported once per page, and not while a forced update is pending.
        if (mInitBean != null && !mInitBean.getData().isUpdateForceFlag() && !initReported) {
            initReported = true;
            JFSDK.getInstance().setInitState(true);
            JFSDK.getInstance().getSdkEventListener().onInitSuccess("初始化成功", false);
        }

        Log.d(TAG, "onStop() called");
    }

}
