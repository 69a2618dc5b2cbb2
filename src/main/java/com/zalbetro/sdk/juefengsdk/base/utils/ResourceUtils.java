/*
 * Looks up resource ids by name and type in the host app's package through
 * Resources.getIdentifier, which returns 0 when nothing matches. Each public getter fixes the
 * resource type.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.content.Context;

/**
 * 按名称查找资源id，SDK的资源与游戏的资源合并在同一个包中
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Uses context.getPackageName, so SDK resources are found only when they were merged into
        // the app's own package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
