/*
 * Rounds money, opens external links and checks for installed packages. isInstalled is
 * package-private and is shared with AccountValidator for the WeChat check.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {

    /**
     * 游戏平台App的包名，活动页openApp打开它
     */
    private static final String PORTAL_APP_PACKAGE = "com.zalbetro.game";

    /**
     * 金额四舍五入到分
     */
    public static double roundMoney(double money) {
        // valueOf goes through the double's shortest decimal string, so 2.675 rounds half-up to
        // 2.68 instead of drifting down to 2.67.
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a Context that is not an Activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context) {
        return isInstalled(context, PORTAL_APP_PACKAGE);
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup succeeds matters,
            // and NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
