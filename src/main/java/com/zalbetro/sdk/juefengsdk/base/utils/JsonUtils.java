/*
 * Turns org.json values or raw JSON text into typed objects by passing their text form to one
 * shared Gson instance.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A single Gson is reused for every call; Gson instances hold no per-call state and can be
     * shared across threads.
     */
    private static Gson gson = new Gson();

    private JsonUtils() {}

    public static <T> T parserJSONObject(JSONObject jsonObj, Class<T> resultCls) {
        return gson.fromJson(jsonObj.toString(), resultCls);
    }

    public static <T> T parserJSONObject(String jsonObj, Class<T> resultCls) {
        return gson.fromJson(jsonObj, resultCls);
    }

    /**
     * The Type must describe the whole list type, because a Class cannot carry the element type;
     * the cast to List<T> is unchecked.
     */
    public static <T> List<T> parserJSONArray(JSONArray jsonArr, Type type) {
        return gson.fromJson(jsonArr.toString(), type);
    }

}
