package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * A backend reply {"code", "msg", "data"}; Gson fills data with the type the subclass names.
 * "code" is kept as text because the callers compare it with "1" and parse it for their callbacks.
 */
public class ReplyBean<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
