/*
 * Reads device, OS, locale, telephony, memory and process facts from Build, Locale, TimeZone,
 * system services and /proc. The telephony getters first check READ_PHONE_STATE through
 * isPermissionEnable and fall back to an empty string or a fixed value when it is not granted.
 * isMainProcess caches its answer in a shared volatile field after the first lookup. Callers such
 * as IMDoggy use that answer to tell the main process from secondary processes.
 */
package com.renvozo.library.im.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 获取设备相关信息
 *
 */
public class DeviceUtils {

    public static final String LOCALE_CHINESE_TRADITIONAL = "traditionalchinese";
    public static final String LOCALE_CHINESE_SIMPLE = "simplechinese";
    public static String LOCALE_ENGLISH = "english";

    /**
     * A null value means the process check has not run yet; after the first call it holds the
     * cached answer for the process lifetime.
     */
    private static volatile Boolean isMainProcess;

    /**
     * @return 获取设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * @return 获取设备型号
     */
    public static String getDeviceMode() {
        return Build.MODEL;
    }

    /**
     * @return 获取系统版本号字符串
     */
    public static String getOsVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 判断SDK版本号是否大于某个版本
     *
     * @param target 目标版本
     */
    public static boolean isSDKVersionMoreThanSpecifiedNum(int target) {
        // The comparison is strict: with target 23 on an SDK 23 device the result is false.
        return Build.VERSION.SDK_INT > target;
    }

    /**
     * @return 获取系统版本号Integer
     */
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 判断是否是安卓5.0及以上版本
     */
    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 获取IMEI码
     *
     * @return 返回IMEI
     */
    public static String getIMEI(Context context) {
        String IMEI = null;
        // Without the permission the device id is never read, so the fallback below applies.
        if (isPermissionEnable(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
        }

        // Null or empty ids are replaced by a fixed fifteen-character placeholder, so callers
        // never receive null or empty from this method.
        if (IMEI == null || IMEI.equals("")) {
            IMEI = "000000000000000";
        }

        return IMEI;
    }

    /**
     * 判断是否获取到指定的 权限
     *
     * @param ctx        上下文
     * @param permission 要判断的权限
     * @return 结果
     */
    public static boolean isPermissionEnable(Context ctx, String permission) {
        boolean isEnable = false;
        // A null context or an empty permission name yields false without querying anything.
        if (null != ctx && !TextUtils.isEmpty(permission)) {
            // API 23 and higher use the runtime grant state; older releases check the permission
            // declared for this package through PackageManager.
            if (Build.VERSION.SDK_INT >= 23) {
                isEnable = ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                String pkName = ctx.getPackageName();
                PackageManager pm = ctx.getPackageManager();
                isEnable = pm.checkPermission(permission, pkName) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return isEnable;
    }

    /**
     * 获取运营商名称，无法识别时返回IMSI
     *
     * @return 运营商名称
     */
    public static String getProvidersName(Context context) {
        String ProvidersName = "";
        // Returns an empty string when the permission is missing or no subscriber id is available.
        if (!isPermissionEnable(context, "android.permission.READ_PHONE_STATE")) {
            return ProvidersName;
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = mTelephonyManager.getSubscriberId();

        if (IMSI == null) {
            return ProvidersName;
        }

        // Three known IMSI prefix groups map to fixed Chinese display names; any other IMSI is
        // returned unchanged as the result.
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
            ProvidersName = "中国移动";
        } else if (IMSI.startsWith("46001")) {
            ProvidersName = "中国联通";
        } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
            ProvidersName = "中国电信";
        } else {
            ProvidersName = IMSI;
        }

        return ProvidersName;
    }

    /**
     * 获取SIM卡的序列号
     *
     * @return SIM卡序列号
     */
    public static String getSimSerialNumber(Context context) {
        // Without the permission an empty string is returned; otherwise the TelephonyManager value
        // is passed through as is.
        if (!isPermissionEnable(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 获取时区
     *
     * @return 时区
     */
    public static String getTimeZone() {
        // Gives the short standard-time name of the default zone, ignoring daylight saving.
        return TimeZone.getDefault().getDisplayName(false, 0);
    }

    /**
     * 获取系统语言，繁体中文地区返回zh-Hant，其余返回zh-Hans
     */
    public static String getLanguage() {
        // The key is language plus "-" plus country, for example "zh-TW"; CN and all unlisted
        // locales, non-Chinese ones included, map to "zh-Hans".
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        switch (language) {
            case "zh-CN":
                return "zh-Hans";
            case "zh-TW":
            case "zh-HK":
                return "zh-Hant";
            default: {
                return "zh-Hans";
            }
        }
    }

    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        // Simplified is the default, so any locale other than Chinese with TW or HK yields
        // LOCALE_CHINESE_SIMPLE; the checks ignore case.
        String lan = LOCALE_CHINESE_SIMPLE;
        if (locale != null) {
            String country = locale.getCountry();
            String language = locale.getLanguage();
            if (("CN".equalsIgnoreCase(country) && "ZH".equalsIgnoreCase(language))) {
                lan = LOCALE_CHINESE_SIMPLE;
            } else if (("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country))
                && "ZH".equalsIgnoreCase(language)) {
                lan = LOCALE_CHINESE_TRADITIONAL;
            }
        }

        return lan;
    }

    /**
     * 读取RAM大小
     *
     * @param context 上下文
     * @return 内存大小
     */
    public static long getTotalMemory(Context context) {
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Only the first line of /proc/meminfo is read; its second whitespace-separated token
            // is taken as kB. For example, "MemTotal: 3891236 kB" gives 3891236 * 1024 =
            // 3984625664 bytes.
            String firstLine = bufferedReader.readLine();
            if (firstLine != null) {
                String[] parts = firstLine.split("\\s+");
                initial_memory = Long.parseLong(parts[1]) * 1024L;
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Formatter.formatFileSize(context, initial_memory);
        return initial_memory;
    }

    public static String getProcessNameByPID(Context context) {
        // Finds this process's name by matching its pid in the running-process list; it returns ""
        // when the list is null or has no match.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        // Computed once; a main process name has no ":" suffix, so "com.example.app:push" gives
        // false, and so does an empty name.
        if (isMainProcess == null) {
            String processName = getProcessNameByPID(context);
            if (!TextUtils.isEmpty(processName) && !processName.contains(":")) {
                isMainProcess = true;
            } else {
                isMainProcess = false;
            }
        }
        return isMainProcess;
    }
}
