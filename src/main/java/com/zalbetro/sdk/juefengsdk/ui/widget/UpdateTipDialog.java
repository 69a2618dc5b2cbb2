/*
 * Shows the update notice from an InitBean and reports each user choice to the caller's Handler as
 * an InitdataActivity message code. One layout holds three panels, for update info, network state
 * and storage permission, and visibility toggles switch between them. The update button first
 * settles storage permission, asking at runtime when the app targets API 23 or higher, or
 * otherwise showing the permission panel if it is missing. It then checks the network type before
 * sending SDK_GAME_UPDATE. A set force flag hides the next-update button, and the play button on
 * the permission panel.
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.base.utils.DeviceIdUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.services.bean.InitBean;
import com.zalbetro.sdk.juefengsdk.ui.activity.InitdataActivity;

/**
 * 更新提示弹窗
 */
public class UpdateTipDialog extends Dialog implements View.OnClickListener {


    private TextView updateInfoText;
    /**
     * getData() must be non-null by onCreate, since bindViews and showUpdateInfo both read it.
     */
    private InitBean initBean;
    private TextView nextUpdateButton;
    private TextView updateButton;
    private Activity activity;
    private LinearLayout gameUpdateTipLayout;
    private LinearLayout netStateTipLayout;
    private LinearLayout storagePermissionTipLayout;
    /**
     * Receives every button outcome as a message; the messages that carry obj pass this dialog
     * along.
     */
    private Handler handler;
    private TextView continueDownloadButton;
    private TextView gameSizeText;
    private TextView downloadFailTipText;
    private TextView giveUpButton;
    private TextView playGameButton;
    private TextView openPermissionButton;

    /**
     * Only stores references; the views are looked up later in onCreate.
     */
    public UpdateTipDialog(Activity context, Handler handler, InitBean initBean) {
        super(context, ResourceUtils.getStyleId(context, "JFDialog.Common"));
        activity = context;
        this.handler = handler;
        this.initBean = initBean;
    }

    private void bindViews() {

        updateInfoText = (TextView) findViewById(ResourceUtils.getId(activity, "game_update_info"));
        downloadFailTipText = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_download_faild_tip"));
        nextUpdateButton = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_next_update"));
        updateButton = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_update"));
        gameSizeText = (TextView) findViewById(ResourceUtils.getId(activity, "jfsdk_game_size"));
        continueDownloadButton = (TextView) findViewById(ResourceUtils.getId(activity, "continue_download_game"));
        giveUpButton = (TextView) findViewById(ResourceUtils.getId(activity, "give_up_download"));
        playGameButton = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_tvbutton_play_game"));
        openPermissionButton = (TextView) findViewById(ResourceUtils.getId(activity, "sdk_tvbutton_to_open_jurisdiction"));

        gameUpdateTipLayout = (LinearLayout) findViewById(ResourceUtils.getId(activity, "sdk_game_update_tip"));
        netStateTipLayout = (LinearLayout) findViewById(ResourceUtils.getId(activity, "sdk_net_state_tip"));
        storagePermissionTipLayout = (LinearLayout) findViewById(ResourceUtils.getId(activity, "sdk_storange_permission_tip"));

        // A forced update removes the option to postpone.
        if (initBean.getData().isUpdateForceFlag()) {
            nextUpdateButton.setVisibility(View.GONE);
        }
    }

    private void showUpdateInfo() {
        updateInfoText.setText(initBean.getData().getUpdateTipInfo());
    }

    private void bindListeners() {
        nextUpdateButton.setOnClickListener(this);
        giveUpButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        continueDownloadButton.setOnClickListener(this);
        playGameButton.setOnClickListener(this);
        openPermissionButton.setOnClickListener(this);
    }

    private void checkNetworkState() {
        // -1 only shows a toast. 0 switches to the network tip layout. 1 sends SDK_GAME_UPDATE with
        // this dialog as obj. Any other value does nothing.
        int netWorkState = SystemUtils.getNetworkType(activity);

        if (netWorkState != -1) {
            switch (netWorkState) {
                case 0: //显示网络状态提示
                    gameUpdateTipLayout.setVisibility(View.GONE);
                    storagePermissionTipLayout.setVisibility(View.GONE);
                    netStateTipLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    Message msg = new Message();
                    msg.what = InitdataActivity.SDK_GAME_UPDATE;
                    msg.obj = this;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        } else {
            // The dialog stays open with its current panel, so the user can press update again.
            ToastUtils.showToast("请检查您的网络连接", activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before bindViews, or every findViewById returns null. bindViews
        // must come before bindListeners and showUpdateInfo, which use the fields it fills.
        setContentView(ResourceUtils.getLayoutId(activity, "sdk_dialog_update_tip"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        bindViews();
        bindListeners();
        showUpdateInfo();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click rather than compared with the stored views. Three
        // branches dismiss before sending their message, while the permission and update branches
        // leave the dialog showing.
        if (v.getId() == ResourceUtils.getId(activity, "sdk_next_update")) {
            dismiss();
            handler.sendEmptyMessage(InitdataActivity.SDK_NEXT_UPDATE);
        } else if (v.getId() == ResourceUtils.getId(activity, "give_up_download")) {
            dismiss();
            handler.sendEmptyMessage(InitdataActivity.GIBE_UP_DOWNLOAD);
        } else if (v.getId() == ResourceUtils.getId(activity, "sdk_tvbutton_play_game")) {
            dismiss();
            handler.sendEmptyMessage(InitdataActivity.PLEY_GAME);
        } else if (v.getId() == ResourceUtils.getId(activity, "sdk_tvbutton_to_open_jurisdiction")) {
            // Leaves the dialog showing while the handler acts on the request.
            handler.sendEmptyMessage(InitdataActivity.GOTO_OPEN_PERMISSION);
        } else if (v.getId() == ResourceUtils.getId(activity, "sdk_update")) {
            PackageInfo packageInfo = null;
            try {
                // Reads this app's own target SDK. For example, a target of 23 or more takes the
                // runtime-permission path, and a target of 22 takes the direct check below.
                packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                if (packageInfo.applicationInfo.targetSdkVersion >= 23) {
                    //6.0才用动态权限
                    boolean granted = DeviceIdUtils.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (!granted) {
                        // Uses request code 1. Android delivers the result to the activity's
                        // onRequestPermissionsResult, not to this dialog, so checkNetworkState is
                        // not reached on this path.
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    } else {
                        checkNetworkState();
                    }
                } else {
                    // Uses a separate check from the branch above. When it fails, the permission
                    // panel replaces the other two.
                    if (!DeviceIdUtils.hasStoragePermission(activity)) {
                        gameUpdateTipLayout.setVisibility(View.GONE);
                        netStateTipLayout.setVisibility(View.GONE);
                        storagePermissionTipLayout.setVisibility(View.VISIBLE);

                        if (initBean.getData().isUpdateForceFlag()) {
                            //强制更新时隐藏进入游戏按钮
                            playGameButton.setVisibility(View.GONE);
                        }
                    } else {
                        checkNetworkState();
                    }
                }
            } catch (Exception e) {
                // Failures such as a missing package entry are only printed, and the dialog stays
                // as it was.
                e.printStackTrace();
            }
        } else if (v.getId() == ResourceUtils.getId(activity, "continue_download_game")) {
            // 继续下载
            Message msg = new Message();
            // Sends CONTINUE_DOWNLOAD with this dialog, then switches back to the update tip layout.
            msg.what = InitdataActivity.CONTINUE_DOWNLOAD;
            msg.obj = this;
            handler.sendMessage(msg);
            gameUpdateTipLayout.setVisibility(View.VISIBLE);
            netStateTipLayout.setVisibility(View.GONE);
            storagePermissionTipLayout.setVisibility(View.GONE);
        }
    }
}
