/*
 * Static helpers around the Android runtime: clipboard copy, manifest meta-data, app version,
 * device description and a derived device id, an 18-year age check on a yyyyMMdd date, a
 * reflective app-op check, network type, money formatting, and reading a channel id. The channel
 * id comes from a sdkInfo.txt entry under META-INF in the installed APK, or failing that from the
 * APK comment, and is stored through UserPrefs. Several methods absorb failures by logging or
 * toasting and returning a default value instead of throwing.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SystemUtils {

    /**
     * 把传入的文本拷贝进剪切板
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context mContext, String text) {
        //Sdk 11后使用新的api
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // From API 11 the content-package clipboard service is used, with the package name as
            // the clip label; older systems fall back to the text-only legacy class.
            ClipboardManager cbm = (ClipboardManager) mContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(mContext.getApplicationContext().getPackageName(), text);
            cbm.setPrimaryClip(mClipData);
        } else {
            android.text.ClipboardManager cbm = (android.text.ClipboardManager) mContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(text);
        }
    }

    /*读取Manifest中配置的meta-data*/
    public static String getMetaData(String name, Context context) {
        String appkey = null;
        try {
            Log.d("SystemUtils", "getMetaData() called with: name = [" + name + "], context = [" + context + "]");
            // A missing key yields the string "null" through String.valueOf. When the lookup
            // throws, including when the app has no meta-data bundle at all, a toast is shown and
            // "1" is returned.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appkey = String.valueOf(applicationInfo.metaData.get(name));
        } catch (Exception e) {
            ToastUtils.showToast("未配置appId");
            appkey = "1";
        }
        return appkey;
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager mPackageManager = context.getApplicationContext().getPackageManager();
            PackageInfo _info = mPackageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            return _info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the app's own package cannot be found.
            return null;
        }
    }

    /**
     * Android系统版本号
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 设备型号 例如：SM-G850F
     */

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 设备生产商
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        // Brand, model and OS release are joined with underscores.
        return getBrand() + "_" + getModel() + "_" + getOsVersion();
    }

    /**
     * 判断指定日期距今是否已超过18年
     *
     * @param dateTime yyyyMMdd格式的日期
     */
    public static boolean isDateExpired(String dateTime) {
        //18年(按每年365天计)的毫秒数
        final long dateLen = 567648000000L;
        long l;
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // SimpleDateFormat is lenient by default, so a month of 13 rolls over into the next
            // year instead of failing; only text the parser cannot read returns true, treating the
            // date as expired. The start point is midnight in the default time zone.
            calendar.setTime(sdf.parse(dateTime));
            l = System.currentTimeMillis() - calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        // The comparison is strict, so a date exactly 567648000000 ms ago is not expired. Because
        // leap days are ignored, the limit is passed four or five days before the same calendar
        // date 18 years later.
        return l > dateLen;
    }

    /**
     * @param context
     * @return 判断悬浮窗权限, 拿到AppOpsManager 对象
     */
    public static boolean isAppOpAllowed(Context context) {
        try {
            int m_op = -1;
            Object obj = context.getSystemService("appops");
            if (obj == null) {
                return false;//没有权限
            }
            // getMethod throws rather than returning null when checkOp is absent, and that
            // exception lands in the catch below.
            Method method = obj.getClass().getMethod("checkOp", int.class, int.class, String.class);
            if (method == null) {
                return false;//没有权限
            }
            // Only result 0 counts as allowed; any other mode, or any exception, gives false.
            // Outside an IPC call, Binder.getCallingUid returns this process's own uid.
            m_op = (Integer) method.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
            return m_op == 0;//没有权限  false ， 有权限 true
        } catch (Exception e) {
        }
        return false;

    }

    public static void readSdkInfoFromApk(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        boolean hasSdkInfo = false;
        String sdkKey = "META-INF/sdk_66096/sdkInfo.txt";
        ZipFile zipfile = null;
        ZipEntry entry = null;

        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Entries are matched by prefix, so any entry whose name starts with this path
                // counts; the loop stops at the first match.
                if (entryName.startsWith(sdkKey)) {
                    long size = entry.getSize();
                    // An unknown size reads as -1, so a matched entry with unknown or zero size
                    // leaves hasSdkInfo false, and the APK comment is used instead.
                    if (size > 0) {
                        hasSdkInfo = true;
                    }
                    break;
                }
            }
            // The break leaves entry on the matched entry; when nothing matches it points at the
            // last entry scanned, but hasSdkInfo is then false.
            if (hasSdkInfo) {
                if (entry != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Each line is trimmed and the lines are joined with no separator, so a
                        // file holding "  12 \n" yields the channel id "12".
                        sb.append(line.trim());
                    }
                    UserPrefs.setChannelId(sb.toString());
                    ToastUtils.showToast(sb.toString());

                    Log.e("JFSDK", ApkUtils.readApkComment(context) + "META-INF/sdk_66096");
                }
            } else {

                // Without a usable sdkInfo entry, a non-empty APK comment becomes the channel id;
                // an empty one leaves the stored channel id untouched.
                if (!TextUtils.isEmpty(ApkUtils.readApkComment(context))) {
                    UserPrefs.setChannelId(ApkUtils.readApkComment(context));

                }
                Log.e("JFSDK", ApkUtils.readApkComment(context) + "IOUtils");

            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed on every path, including after an IOException.
            try {
                if (zipfile != null) {
                    zipfile.close();
                    zipfile = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取手机的网络类型
     * 0:移动网络
     * 1:WIFI网络
     * -1:除了上面的其他网络
     *
     * @param context The context
     * @return 返回网络类型
     */
    public static final int getNetworkType(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo info = conn.getActiveNetworkInfo();
        // No active network, a disconnected one, or any type other than mobile or Wi-Fi gives -1.
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return 0;
                case ConnectivityManager.TYPE_WIFI:
                    return 1;
                default:
                    return -1;
            }
        } else {
            return -1;
        }
    }

    public static String formatMoney(Double f) {
        String s = "";
        try {
            // "#.00" always prints two decimals but no zero before the point, so 5.0 gives "5.00"
            // and 0.5 gives ".50"; rounding uses DecimalFormat's default half-even mode.
            DecimalFormat df = new DecimalFormat("#.00");
            s = df.format(f);
        } catch (Exception e) {
            // If formatting throws, the Double's plain string form is returned instead.
            s = f + "";
            return s;
        }
        return s;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Each term is a length taken modulo 10, so it appends exactly one digit after "35", and
        // the string is always 15 characters long; for example, a seven-letter brand contributes
        // the digit 7.
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                (Build.SUPPORTED_ABIS != null ? Build.SUPPORTED_ABIS.length : 0) % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10; //13 digits

        String serial = null;
        // The id comes only from build fields (and the serial up to API 28), so it repeats across
        // calls. From API 29, or if reading the serial throws, a fixed word stands for the serial.
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                // A null serial also makes serial.hashCode() throw, which sends it to the catch
                // and the fixed word.
                serial = Build.SERIAL;
                //API>=9 使用serial号
                return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
            } catch (Exception exception) {
                serial = "serial";
            }
        } else {
            serial = "unknown";
        }
        // Each int hash is sign-extended to a long for the UUID's high and low halves, so the
        // result is a fixed function of these strings rather than a random UUID.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

}
