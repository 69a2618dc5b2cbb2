/*
 * Static wrapper over one private SharedPreferences file that holds session, account, real-name,
 * agreement, announcement and channel values. The file is bound by init, or on first access
 * through the xUtils application; getChannelId binds with the caller's Context instead. Writes go
 * through apply, so they reach disk asynchronously while reads see the new value at once. Getters
 * return fixed defaults when a key was never written.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.xutils.x;

import java.util.Calendar;

/**
 * SDK的本地存储（SharedPreferences）：会话、账号、实名、公告提示、渠道等
 */
public class UserPrefs {
    private static final String PREFS_NAME = "jfsdk_user";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // getApplicationContext keeps the static field from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            // Falls back to the xUtils application when init was never called.
            init(x.app());
        }
        return prefs;
    }

    private static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    private static void putString(String key, String value) {
        // apply writes to disk in the background; the value in memory is visible to reads at once.
        prefs().edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // 会话
    public static void setSession(String token) {
        putString("session", token);
    }

    public static String getSession() {
        return getString("session", "");
    }

    public static boolean hasSession() {
        // Only tests for a non-empty token; the token itself is not checked here.
        return !TextUtils.isEmpty(getSession());
    }

    public static void clearSession() {
        // Removes only the token, so loginState and the account fields stay and isAutomaticLogin
        // can still return true.
        prefs().edit().remove("session").apply();
    }

    public static void saveLoginState(boolean loginState) {
        putBoolean("loginState", loginState);
    }

    /**
     * 上次登录成功过即可自动登录
     */
    public static boolean isAutomaticLogin() {
        return prefs().getBoolean("loginState", false);
    }

    public static void setSwitchFlag(boolean switchOn) {
        putBoolean("switchFlag", switchOn);
    }

    public static boolean isSwitchOn() {
        return prefs().getBoolean("switchFlag", false);
    }

    // 账号
    public static void setUserAccount(String userAccount) {
        putString("userAccount", userAccount);
    }

    public static String getUserAccount() {
        return getString("userAccount", "");
    }

    public static void setLoginPassword(String password) {
        putString("loginPassword", password);
    }

    public static String getLoginPassword() {
        return getString("loginPassword", "");
    }

    public static void setMobile(String mobile) {
        putString("mobile", mobile);
    }

    public static void setUserId(String userId) {
        putString("userId", userId);
    }

    public static String getUserId() {
        return getString("userId", "");
    }

    public static void setSmallAccountId(String smallAccountId) {
        putString("smallAccountId", smallAccountId);
    }

    public static String getSmallAccountId() {
        return getString("smallAccountId", "");
    }

    public static void setRemain(String remain) {
        putString("remain", remain);
    }

    public static String getRemain() {
        // Defaults to "0" rather than an empty string.
        return getString("remain", "0");
    }

    // 实名
    public static void setRealFlag(String realFlag) {
        putString("realFlag", realFlag);
    }

    public static boolean isRealNamed() {
        // Only the exact string "1" counts as real-named; an unset value reads as "0".
        return "1".equals(getString("realFlag", "0"));
    }

    public static void saveForceRealName(String forceRealName) {
        putString("forceRealName", forceRealName);
    }

    public static void setPi(String pi) {
        putString("pi", pi);
    }

    public static String getPi() {
        return getString("pi", "");
    }

    public static void setAge(int age) {
        prefs().edit().putInt("age", age).apply();
    }

    public static int getAge() {
        // Gives 0 when no age was ever stored.
        return prefs().getInt("age", 0);
    }

    public static void setRealNameDisplay(String realNameDisplay) {
        putString("realNameDisplay", realNameDisplay);
    }

    public static void setLoginOpenRealNamePage(boolean open) {
        putBoolean("loginOpenRealNamePage", open);
    }

    public static void setLoginRealNamePageCloseable(boolean closeable) {
        putBoolean("loginRealNamePageCloseable", closeable);
    }

    public static void setPayOpenRealNamePage(boolean open) {
        putBoolean("payOpenRealNamePage", open);
    }

    public static void setPayRealNamePageCloseable(boolean closeable) {
        putBoolean("payRealNamePageCloseable", closeable);
    }

    // 协议
    public static void saveAgreeRules(String agree) {
        putString("agreeRules", agree);
    }

    /**
     * 登录框默认勾选同意协议
     */
    public static boolean isAgreeRules() {
        // The unset default is "1", so a fresh install reads as agreed until saveAgreeRules stores
        // another value.
        return "1".equals(getString("agreeRules", "1"));
    }

    public static void setUserAgreementTip(boolean shown) {
        putBoolean("userAgreementTip", shown);
    }

    public static boolean isUserAgreementTipShown() {
        return prefs().getBoolean("userAgreementTip", false);
    }

    // 公告"今日不再提示"
    public static void setGongGaoTip(String tip) {
        putString("gongGaoTip", tip);
    }

    public static void setGonggaoTime(Long time) {
        // time is unboxed for putLong, so a null Long throws NullPointerException.
        prefs().edit().putLong("gonggaoTime", time).apply();
    }

    /**
     * 今天选择了"今日不再提示"
     */
    public static boolean isGongGaoTipShown() {
        // Both parts must hold: the flag is "1" and the stored time falls on today, so a flag set
        // yesterday reads as not shown.
        return "1".equals(getString("gongGaoTip", "0")) && !isGonggaoExpired();
    }

    /**
     * 上次选择"今日不再提示"不是今天，即选择已过期
     */
    public static boolean isGonggaoExpired() {
        Calendar tipDay = Calendar.getInstance();
        // With no stored time the default 0 is the epoch, which never matches today, so an unset
        // time counts as expired.
        tipDay.setTimeInMillis(prefs().getLong("gonggaoTime", 0L));
        Calendar today = Calendar.getInstance();
        // Year and day of year are compared in the default time zone, so the choice expires at
        // local midnight.
        return tipDay.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || tipDay.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR);
    }

    // 渠道与屏幕
    public static void setChannelId(String channelId) {
        putString("channelId", channelId);
    }

    public static String getChannelId(Context context) {
        // Binds with the caller's Context when nothing else has, so this getter does not take the
        // xUtils fallback.
        if (prefs == null) {
            init(context);
        }
        return getString("channelId", "");
    }

    public static void setScreenInfo(String screenInfo) {
        putString("screenInfo", screenInfo);
    }

    public static String getScreenInfo() {
        // An unset value reads as "1".
        return getString("screenInfo", "1");
    }
}
