/*
 * Runs app package downloads on the shared ThreadPoolManager pool and reports their state and
 * progress to registered observers. startDownload finds or creates a DownloadInfo keyed by app id,
 * marks it state 1 and submits a DownloadTask. The task moves to state 2, streams bytes onto the
 * end of the target file and finishes in state 4, 3, 0 or 5. downloadInfos and downloadTasks are
 * shared between callers and pool threads, and the read loop checks currentState on each pass, so
 * cancelDownload setting state 3 stops a running task. Helpers format sizes and speeds and hand a
 * finished file to the system installer.
 */
package com.zalbetro.sdk.juefengsdk.data.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.zalbetro.sdk.juefengsdk.base.utils.ApkUtils;
import com.zalbetro.sdk.juefengsdk.services.bean.DownloadInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.InitBean;
import com.zalbetro.sdk.juefengsdk.services.http.DonwLoadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理类
 */
public class DownloadManager implements View.OnClickListener {
    /**
     * Created lazily. getInstance is synchronized, so two threads cannot build two managers.
     */
    private static DownloadManager instance;
    private ArrayList<DownloadObserver>observers;
    /**
     * Records keyed by app id stay here after their task ends, so a later startDownload reuses the
     * saved currentPosition.
     */
    public HashMap<String,DownloadInfo> downloadInfos;
    /**
     * Synchronized because pool threads remove their own entries when run ends.
     */
    public Map<String,DownloadTask>downloadTasks;
    private DownloadManager(){
        observers=new ArrayList<>();
        downloadInfos=new HashMap<>();
        downloadTasks=Collections.synchronizedMap(new HashMap<String,DownloadTask>());
    }
    public static synchronized DownloadManager getInstance(){
        if(instance==null){
            instance=new DownloadManager();
        }
        return instance;
    }
    public void addObserver(DownloadObserver ob){
        // Null and repeated observers are ignored, so each observer is called once per
        // notification.
        if(ob!=null&&!observers.contains(ob)){
            observers.add(ob);
        }
    }
    /**
     * 通知下载回调
     */
    public void notifyStateChanged(DownloadInfo downloadInfo ) {
        // Callbacks run on the calling thread, which during a download is a pool thread.
        for (int i = 0; i < observers.size(); i++) {
            DownloadObserver downloadObserver = observers.get(i);
            downloadObserver.onDownloadStateChanged(downloadInfo);
        }
    }

    public void notifyProgressChanged(DownloadInfo downloadInfo) {

        for (int i = 0; i < observers.size(); i++) {
            DownloadObserver downloadObserver = observers.get(i);
            downloadObserver.onDownloadProgressChanged(downloadInfo);
        }
    }

    public interface DownloadObserver {
        void onDownloadStateChanged(DownloadInfo downloadInfo);

        void onDownloadProgressChanged(DownloadInfo downloadInfo);
    }
    //取消下载
    public void cancelDownload(InitBean appBean){
        DownloadInfo downloadInfo=downloadInfos.get(appBean.getData().getAppId());
        if(downloadInfo!=null){
            // Setting state 3 only flags the record. A running task sees the change in its read
            // loop and stops, keeping the partial file.
            downloadInfo.currentState=3;
        }
        DownloadTask task = downloadTasks.get(appBean.getData().getAppId());
        // Removing from the pool queue only affects a task that has not started yet. A running
        // task is stopped by the state flag instead.
        ThreadPoolManager.getInstance().remove(task);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    public void startDownload(final InitBean appBean, Context context) {
        // Reusing an existing record lets a second call for the same app id resume from its
        // currentPosition, provided the file on disk still matches.
        DownloadInfo downloadInfo = downloadInfos.get(appBean.getData().getAppId());
        if (downloadInfo == null) {
            //第一次下载
            downloadInfo = DownloadInfo.createFromAppInfo(appBean);
            downloadInfos.put(appBean.getData().getAppId(), downloadInfo);
        }
        downloadInfo.currentState= 1;
        notifyStateChanged(downloadInfo);
        DownloadTask task = new DownloadTask(downloadInfo);
        // A new task replaces any earlier one stored under the same id.
        downloadTasks.put(appBean.getData().getAppId(), task);
        ThreadPoolManager.getInstance().execute(task);
    }

    public class DownloadTask implements Runnable {
        private DownloadInfo info ;

        public DownloadTask(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            info.currentState = 2;
            notifyStateChanged(info);
            File file = new File(info.filePath);
            FileOutputStream fos = null;
            InputStream inputStream = null;
            try {
                //文件的进度不为空，文件的大小也不为空，这样才算是没有被删除掉
                if(file.exists()&&file.length()==info.currentPosition&&info.currentPosition!=0){
                    inputStream = DonwLoadHelper.download(info.downloadUrl + "?range=" + info.currentPosition, info);
                }else{
                    //说明文件已被删除掉，需要重新下载
                    file.delete();
                    info.currentPosition=0;
                    inputStream = DonwLoadHelper.download(info.downloadUrl, info);
                }

                // A null stream means the request gave nothing to read, so the task reports state
                // 5 and drops the file.
                if(inputStream==null){
                    Log.e("JFAPP_TAG","失败2");
                    info.currentState = 5;
                    notifyStateChanged(info);
                    file.delete();
                }
                if(inputStream!=null){
                    // Append mode keeps bytes from an earlier run, so resumed data lands after
                    // them.
                    fos = new FileOutputStream(file,true);
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    long time = 0;
                    // The loop also ends once currentState leaves 2, which is how a cancel stops a
                    // running download.
                    while ((len=inputStream.read(buffer))!=-1&&info.currentState==2){
                        fos.write(buffer,0,len);
                        fos.flush();
                        info.currentPosition +=len;
                        info.downloadPress = formatProgressAndSize(info.currentPosition,info.size);
                        //防止频繁通知
                        if(System.currentTimeMillis()-time>=1000||info.currentPosition==Integer.parseInt(info.size)){
                            time = System.currentTimeMillis();
                            notifyProgressChanged(info);
                        }
                    }
                    // Completion is judged by the file length on disk matching the declared size,
                    // not by the stream ending. A shorter file after a cancel reports state 3,
                    // state 0 deletes the file, and anything else is reported as state 5.
                    if(file.length()==Long.parseLong(info.size)){


                        info.currentState = 4;
                        notifyStateChanged(info);


                    }else if(info.currentState==3){

                        notifyStateChanged(info);
                    }else if (info.currentState==0){
                        notifyStateChanged(info);
                        file.delete();

                    }else {
                        Log.e(file.length()+"","======="+Long.parseLong(info.size));
                        info.currentState = 5;
                        notifyStateChanged(info);
                        file.delete();
                    }
                }
            } catch (Exception e) {
                // Any exception, including a size string that does not parse, ends in state 5 with
                // the file removed.
                Log.e("JFAPP_TAG",String.valueOf(e.getMessage()));
                e.printStackTrace();
                info.currentState = 5;
                notifyStateChanged(info);
                file.delete();
            }finally {
                //关闭资源
                ApkUtils.closeQuietly(fos);
                ApkUtils.closeQuietly(inputStream);
            }
            // Runs after every outcome and drops the entry stored under info.id.
            downloadTasks.remove(info.id);

        }
    }
    /**
     * 安装App
     * @param file 安装包
     */
    @SuppressLint("NewApi")
    public static void installApk(Context context, File file) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a fresh default VmPolicy, replacing any VM checks set earlier, before the file
        // Uri path below.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        // From Android N, a content Uri from the FileProvider named after the package plus
        // .provider is used, and read permission is granted to the installer. Older versions pass
        // the plain file Uri.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
    /**
     * 安装App
     */
    public void installApkFromPath(String filePath,Context context) {

        File apkFile = new File(filePath);

        installApk(context,apkFile);
    }
    /**
     *
     * @param progress 当前下载进度
     * @param size  安装包Size
     * @return 当前进度/下载进度 的String
     */
    public String formatProgressAndSize(int progress, String size) {
        String pro = "";
        String pacSize = "";
        DecimalFormat df = new DecimalFormat("0.00");
        // Values of 1 MiB or more are shown in MB and smaller ones in KB, with two decimals. For
        // example, progress 1572864 with size 3145728 gives 1.50MB/3.00MB, and 512 bytes shows as
        // 0.50KB.
        if (progress >= 1024 * 1024) {
            pro = df.format((float) progress / (1024 * 1024)) + "MB/";
        } else {
            pro = df.format((float) progress / (1024)) + "KB/";
        }
        // size is a decimal byte count in a string. A value that does not parse throws
        // NumberFormatException.
        if (Integer.parseInt(size) >= 1024 * 1024) {
            pacSize = df.format((float) Integer.parseInt(size) / (1024 * 1024)) + "MB";
        } else {
            pacSize = df.format((float) Integer.parseInt(size) / (1024)) + "KB";
        }
        return pro + pacSize;
    }
    /**
     * 格式化当前网速
     */
    public String formatSpeed(int progress) {
        String pro = "";
        DecimalFormat df = new DecimalFormat("0.00");
        // Uses the same unit rule as formatProgressAndSize on a bytes-per-second count. For
        // example, 2048 gives 2.00KB/S.
        if (progress >= 1024 * 1024) {
            pro = df.format((float) progress / (1024 * 1024)) + "MB/S";
        } else {
            pro = df.format((float) progress / (1024)) + "KB/S";
        }

        return pro;
    }
}
