/*
 * Fluent collector of name-value pairs, kept in insertion order, whose list is handed to
 * ActivityNavigator.startForResult.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序收集页面跳转参数
 */
public class ParamBuilder {
    private final List<ParamUtils.NameValue> params = new ArrayList<>();

    public static ParamBuilder create() {
        return new ParamBuilder();
    }

    public ParamBuilder addParam(String name, String value) {
        params.add(new ParamUtils.NameValue(name, value));
        return this;
    }

    public List<ParamUtils.NameValue> getParams() {
        // Returns the live list, so pairs added later still show up in it.
        return params;
    }
}
