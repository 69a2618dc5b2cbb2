package com.zalbetro.sdk.juefengsdk.services.bean;

import java.util.List;

/**
 * Reply of the announcement list; data is a JSON array of announcements.
 */
public class GongGaoList {
    private String code;
    private String msg;
    private List<GongGaoBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<GongGaoBean> getData() {
        return data;
    }
}
