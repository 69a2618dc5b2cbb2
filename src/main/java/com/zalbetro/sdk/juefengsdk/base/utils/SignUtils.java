/*
 * Signs request parameters. sign(names, args) maps each parameter name to the string form of its
 * argument and hands the map to sign(params, key). That method sorts by name, joins name=value
 * pairs with '&', appends the key and hashes the result. The array form always signs with an empty
 * key.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名称排序拼成 name=value&name=value，末尾接上key，取MD5（小写十六进制）
 */
public class SignUtils {

    /**
     * names[i] 与 args[i + 2] 配对（args[0]是回调对象，args[1]是地址），见HttpProxyInvocation
     */
    public static String sign(String[] names, Object[] args) {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < names.length; i++) {
            // String.valueOf turns a null argument into "null", while the map form writes an empty
            // value; more names than args.length - 2 throws ArrayIndexOutOfBoundsException.
            params.put(names[i], String.valueOf(args[i + 2]));
        }
        return sign(params, "");
    }

    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts whatever map is passed: {b=2, a=1} with key k hashes the
        // text "a=1&b=2k".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(key);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes from sign-extending, so each byte gives exactly
                // two hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
