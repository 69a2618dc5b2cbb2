/*
 * Declares view injection for an activity, a fragment with inflater and container, a handler
 * object with its view, and a lone view.
 */
package com.zalbetro.sdk.juefengsdk.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInjector {
    void inject(Activity activity);

    View inject(Object fragment, LayoutInflater inflater, ViewGroup container);

    void inject(Object handler, View view);

    void inject(View view);
}
