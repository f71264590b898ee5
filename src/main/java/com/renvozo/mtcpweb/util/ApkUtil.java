/*
 * Collects app and device values that the web pages send as common parameters. Each identifier
 * getter catches every exception and answers an empty string, so a denied permission or a missing
 * service never reaches the caller. Both version getters share one package lookup, which answers
 * null when the package is not found.
 */
package com.renvozo.mtcpweb.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renvozo.webview.utils.Utils;

/**
 * App and device values for the web pages' common parameters; a value the platform keeps from the app
 * comes back empty.
 */
public class ApkUtil {

    /** The app's language as the web pages expect it (zh, tw, en, jp, kor, ...). */
    public static String getLanguage() {
        return Utils.getHttpLangParam();
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static String getDeviceVersionoRelease() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Any failure, such as a null context, gives an empty string.
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIccId(Context context) {
        // Without the permission the platform throws a SecurityException, which is caught here, so
        // the caller gets an empty string.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a missing service maps to empty; whatever the platform answers, null included,
            // is returned unchanged.
            return telephonyManager == null ? "" : telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager == null ? "" : telephonyManager.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacValue(Context context) {
        try {
            // The service is requested through the application context, because a wifi service
            // obtained from an activity context can keep that activity referenced.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 here and the empty string in getVersionNmae are the fallbacks when packageInfo returns
        // null.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionNmae(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return Utils.getAppName(context);
    }

    /**
     * Flags of 0 ask for the basic info only. NameNotFoundException is the only failure caught, so
     * other runtime errors reach the caller.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
