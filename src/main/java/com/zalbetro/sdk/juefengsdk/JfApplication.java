/*
 * Initializes the xUtils library with the application when the process starts, before any
 * activity.
 */
package com.zalbetro.sdk.juefengsdk;

import android.app.Application;
import android.util.Log;

import org.xutils.x;

public class JfApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        Log.d("JFSDK", "JfApplication onCreate() called");
    }
}
