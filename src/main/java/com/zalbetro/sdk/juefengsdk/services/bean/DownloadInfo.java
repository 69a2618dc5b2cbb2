package com.zalbetro.sdk.juefengsdk.services.bean;

import org.xutils.x;

import java.io.File;

/**
 * State of the update APK download, shared between DownloadManager and the UI.
 * currentState: 0 none, 1 waiting, 2 downloading, 3 paused, 4 done, 5 failed.
 */
public class DownloadInfo {
    /**
     * The appId of the InitBean the download belongs to.
     */
    public String id;
    public int currentState;
    /**
     * Bytes written so far.
     */
    public int currentPosition;
    /**
     * Total size in bytes, as numeric text.
     */
    public String size;
    public String downloadUrl;
    public String filePath;
    /**
     * Progress text such as "1.20MB/5.00MB".
     */
    public String downloadPress;

    /**
     * A fresh, not yet started download of the APK offered by bean, saved as appId + ".apk" in the
     * app's external files directory.
     */
    public static DownloadInfo createFromAppInfo(InitBean bean) {
        InitBean.Data data = bean.getData();
        DownloadInfo info = new DownloadInfo();
        info.id = data.getAppId();
        info.size = data.getSize();
        info.downloadUrl = data.getDownloadUrl();
        info.filePath = new File(x.app().getExternalFilesDir(null), data.getAppId() + ".apk").getAbsolutePath();
        info.currentState = 0;
        info.currentPosition = 0;
        return info;
    }
}
