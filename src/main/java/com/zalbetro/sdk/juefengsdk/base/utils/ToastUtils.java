/*
 * Shows short toasts, either with a context the caller passes or with a context stored in a static
 * field. The one-argument showToast uses whatever setAppContext last stored, so setAppContext has
 * to run first.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Context appContext;

    public static void setAppContext(Context appContext) {
        ToastUtils.appContext = appContext;
    }

    public static void showToast(CharSequence text, Context context) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(CharSequence text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }

}
