package com.renvozo.library.optimus.apm.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SystemUtils {

    private SystemUtils() {
        throw new UnsupportedOperationException("Not supported!");
    }

    /**
     * Language and country of the default locale.
     * @return String language_COUNTRY, or null when the language is empty
     */
    public static String getLanguage() {
        // Locale parts, e.g. "en" and "" give "en_UNKNOWN"; an empty language gives null.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        return language + "_" + (TextUtils.isEmpty(country) ? "UNKNOWN" : country);
    }

    /**
     * Whether the current process is the app's main process.
     *
     * @param context Context
     * @return true if the process name equals the package name
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // May be null; then the process is treated as not the main one.
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int myPid = Process.myPid();
        String packageName = context.getApplicationContext().getPackageName();
        for (RunningAppProcessInfo info : processes) {
            // Only the entry with this process's pid decides; the main process is named exactly
            // after the package.
            if (info.pid == myPid) {
                return info.processName.equals(packageName);
            }
        }
        return false;
    }

    /**
     * Whether the device is rooted, judged by the presence of an su binary.
     * Requires WRITE_EXTERNAL_STORAGE.
     * @param context Context
     * @return true if an su binary is found
     */
    public static boolean isRoot(Context context) {
        // The su check only runs when this permission is granted; without it the device is
        // reported as not rooted.
        if (!isPermissionEnable(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return false;
        }
        boolean result = false;
        if ((new File("/system/bin/su")).exists() || (new File("/system/xbin/su")).exists()) {
            result = true;
        }
        return result;
    }

    /**
     * Short display name of the default time zone.
     *
     * @return the short time zone name, or null
     */
    public static String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone != null ? timeZone.getDisplayName(false, TimeZone.SHORT) : null;
    }

    /**
     * GMT offset of the default time zone in whole hours, eg. GMT+8
     *
     * @return GMT offset string, or null
     */
    public static String getTimeZone_GMT() {
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone == null) {
            return null;
        }
        // Raw offset ignores daylight saving time.
        int rawOffset = timeZone.getRawOffset();
        // milliseconds to hours
        rawOffset = (int) TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS);
        char sign;
        // The sign is split off so that negative offsets print as "GMT-5", not "GMT+-5".
        if (rawOffset < 0) {
            sign = '-';
            rawOffset = -rawOffset;
        } else {
            sign = '+';
        }
        return "GMT" + sign + rawOffset;
    }

    /**
     * App version name.
     *
     * @param context Context
     * @return the version name, or "" on error
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // The result can be null if versionName is not set.
            version = pinfo.versionName;
        } catch (Throwable t) {
            ApmLogger.e("getAppVersion errors.", t);
        }
        return version;
    }

    /**
     * Whether a permission is granted.
     * From Android M on, checkSelfPermission is used;
     * before, the package manager is asked.
     *
     * @param context Context
     * @param permissionName the permission to check
     * @return true if granted, otherwise false
     */
    public static boolean isPermissionEnable(Context context, String permissionName) {
        // A null context or empty name counts as not granted.
        if (context == null || TextUtils.isEmpty(permissionName)) {
            return false;
        }

        boolean hasPermission = false;
        // checkSelfPermission exists only from M on; older versions ask the package manager about
        // this package.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = context.getPackageManager()
                    .checkPermission(permissionName, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }
}
