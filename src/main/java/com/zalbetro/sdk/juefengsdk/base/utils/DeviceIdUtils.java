/*
 * Reads device identifiers from Settings, WifiManager, Build and TelephonyManager. A null result
 * becomes an empty string, and in the getters with a try block any Exception does too. The
 * permission helpers let a caller test a runtime permission before reading.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * 设备标识，取不到时返回空串（请求参数不能为null）
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceIdUtils {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only null is mapped here; unlike the other getters this one has no try block.
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // A null WifiInfo or a null address both give an empty string; getMacAddress is called
            // twice, once for the test and once for the value.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        try {
            // Build.getSerial exists from API 26 on, and older releases read the Build.SERIAL
            // field; a SecurityException from getSerial ends in the catch.
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            // If there is no telephony service, tm is null and the NullPointerException on the
            // next line lands in the catch.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = tm.getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // True only when the result equals PERMISSION_GRANTED; a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
