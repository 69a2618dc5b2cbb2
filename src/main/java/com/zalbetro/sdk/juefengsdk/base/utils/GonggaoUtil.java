/*
 * Fetches the announcement list through the HTTP proxy. When the reply code is "1", it splits the
 * entries by whether they carry a picture and opens one dialog chain per group, starting at index
 * 0. A lazily created singleton acts as the callback object. The request and the dialogs both use
 * the Activity held by JFSDK, so that Activity has to be set before getGongGaoData runs.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.services.bean.GongGaoBean;
import com.zalbetro.sdk.juefengsdk.services.bean.GongGaoList;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏公告：拉取公告列表，图片公告和图文公告各自依次弹出
 */
public class GonggaoUtil {
    private static GonggaoUtil instance;

    private GonggaoUtil() {
    }

    /**
     * synchronized so that two first calls cannot create two instances.
     */
    public static synchronized GonggaoUtil getInstance() {
        if (instance == null) {
            instance = new GonggaoUtil();
        }
        return instance;
    }

    public void getGongGaoData() {
        Activity activity = JFSDK.getInstance().getContext();
        HttpServiceFactory.createHttpService().getGonggao(this, "member/getGonggao", UserPrefs.getChannelId(activity));
    }

    private void refreshGonggaoList(GongGaoList bean) {
        // A missing list, or any code other than "1", shows nothing and reports nothing.
        if (!"1".equals(bean.getCode()) || bean.getData() == null) {
            return;
        }
        List<GongGaoBean> imageList = new ArrayList<>();
        List<GongGaoBean> contentList = new ArrayList<>();
        for (GongGaoBean gongGao : bean.getData()) {
            // An empty or null picture field puts the entry with the text announcements; three
            // entries of which one has a picture give a text chain of two and an image chain of
            // one.
            if (TextUtils.isEmpty(gongGao.getAtShowPic())) {
                contentList.add(gongGao);
            } else {
                imageList.add(gongGao);
            }
        }
        Activity activity = JFSDK.getInstance().getContext();
        // Text dialogs are asked for before image dialogs, and each DialogHelper call gets index 0
        // as its first entry.
        if (!contentList.isEmpty()) {
            DialogHelper.showAnnouncementContentDialog(activity, contentList, 0);
        }
        if (!imageList.isEmpty()) {
            DialogHelper.showAnnouncementImageDialog(activity, imageList, 0);
        }
    }

    private void showErrorMessage(Integer code, String msg) {
        // Only logs the code and the message, joined with no separator.
        Log.e("GonggaoUtil", code + msg);
    }
}
