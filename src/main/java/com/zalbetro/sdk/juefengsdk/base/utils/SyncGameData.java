/*
 * Sends a game role's level, identity, server and extra fields to the "member/gameDate" endpoint,
 * taking them from either a string map or a JfRoleInfo. Each constructor fills only one of the two
 * sources, so the map constructor pairs with syncGameFromMap and the role constructor with
 * syncGameFromRole. Both send methods post the request onto an Activity's UI thread, add the
 * stored session and channel id, and pass this object to the HTTP service.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.services.bean.JfRoleInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.SyncGameInfoBean;
import com.zalbetro.sdk.juefengsdk.services.http.IHttpService;

import java.util.Map;

public class SyncGameData {
    /**
     * Set only by the map constructor and read by key (level, roleId, roleName, serverId,
     * serverName, experience, attach) in syncGameFromMap.
     */
    private Map<String, String> gameParams;
    private JfRoleInfo roleInfo;

    public SyncGameData(Map<String, String> gameParams) {
        this.gameParams = gameParams;
    }

    public SyncGameData(JfRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }


    private void showErrorMessage(Integer code, String msg) {
        Log.e("JFSDL", msg);
    }


    /**
     * Logs the server message under one tag when the response code is the string "1", and under a
     * second tag for any other code, including null.
     */
    private void refreshSyncGameData(SyncGameInfoBean data) {
        String code = data.getCode();

        if ("1".equals(code)) {
            Log.e("SyncGameDatajfsdk", data.getMsg());
        } else {
            Log.e("SyncGameDatajfsdk0", data.getMsg());
        }

    }

    public void syncGameFromMap(final Activity context) {
        // The try covers only the posting of the Runnable; an exception thrown later inside run()
        // on the UI thread is not caught here.
        try {
            /*提交信息给服务器*/
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    IHttpService service = HttpServiceFactory.createHttpService();
                    // Missing or empty experience and attach values are sent as "0"; the other map
                    // values are sent as they are, or as null if the key is absent.
                    service.syncGameData(SyncGameData.this, "member/gameDate",
                            UserPrefs.getSession(),
                            gameParams.get("level"),
                            UserPrefs.getChannelId(context),
                            gameParams.get("roleId"),
                            gameParams.get("roleName"),
                            gameParams.get("serverId"),
                            gameParams.get("serverName"),
                            TextUtils.isEmpty(gameParams.get("experience")) ? "0" : gameParams.get("experience"),
                            TextUtils.isEmpty(gameParams.get("attach")) ? "0" : gameParams.get("attach")
                    );

                }
            });
        } catch (Exception e) {
            Log.e("SyncGameDatasss", e.getMessage());
            e.printStackTrace();
        }
    }

    public void syncGameFromRole() {
        try {
            /*提交信息给服务器*/
            JFSDK.getInstance().context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // checkRoleInfo returns the string "true" when the role passes, otherwise a
                    // message; it runs again in the else branch to get that message for the toast.
                    if ("true".equals(RoleInfoValidator.checkRoleInfo(roleInfo))) {
                        IHttpService service = HttpServiceFactory.createHttpService();
                        service.syncGameData(SyncGameData.this, "member/gameDate",
                                UserPrefs.getSession(),
                                roleInfo.getGameRoleLevel(),
                                UserPrefs.getChannelId(JFSDK.getInstance().context),
                                roleInfo.getRoleId(),
                                roleInfo.getRoleName(),
                                roleInfo.getServerId(),
                                roleInfo.getServerName(),
                                TextUtils.isEmpty(roleInfo.getExperience()) ? "0" : roleInfo.getExperience(),
                                TextUtils.isEmpty(roleInfo.getAttach()) ? "0" : roleInfo.getAttach()
                        );
                    } else {
                        ToastUtils.showToast(RoleInfoValidator.checkRoleInfo(roleInfo), JFSDK.getInstance().context);
                    }

                }
            });
        } catch (Exception e) {
            Log.e("SyncGameDatasss", e.getMessage());
            e.printStackTrace();
        }
    }

}
