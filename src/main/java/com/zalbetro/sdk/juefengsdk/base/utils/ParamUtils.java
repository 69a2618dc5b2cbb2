/*
 * Holds the immutable name-value pair that ParamBuilder collects and ActivityNavigator turns into
 * Intent extras.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

/**
 * 页面跳转参数
 */
public class ParamUtils {

    public static class NameValue {
        public final String name;
        public final String value;

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
