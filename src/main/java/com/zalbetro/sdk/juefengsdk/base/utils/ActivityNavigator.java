/*
 * Starts Activities with String extras, either without a result from any Context or for a result
 * from an Activity. The varargs form pairs keyValues[0] with [1], [2] with [3] and so on.
 * startForResult takes the list of pairs that ParamBuilder collects.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 页面跳转，参数以字符串extra传递
 */
public class ActivityNavigator {

    /**
     * @param keyValues 依次为 key, value, key, value …
     */
    public static void navigateTo(Context context, Class<?> cls, String... keyValues) {
        Intent intent = new Intent(context, cls);
        // The condition i + 1 < length drops a trailing key that has no value, so five arguments
        // yield two extras.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // A Context that is not an Activity has no task to start into, so NEW_TASK is added only
        // in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void navigateTo(Activity activity, Class<?> cls, String key, String value, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, Class<?> cls, List<ParamUtils.NameValue> params, int requestCode) {
        Intent intent = new Intent(activity, cls);
        for (ParamUtils.NameValue param : params) {
            intent.putExtra(param.name, param.value);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
