/*
 * Formats the first configured locale as its language and country joined by an underscore.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    /**
     * 当前语言，形如 zh_CN、zh_TW、en_US
     */
    public static String getLanguage(Context context) {
        // getLocales needs API 24, and index 0 is the preferred locale; a locale with no country
        // gives a result such as "en_".
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
