/*
 * Form-style UTF-8 URL encoding, in which spaces become '+'.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtils {

    /**
     * UTF-8 URL编码，null 编码为空串
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
