/*
 * Collects device, system and SIM details through separate static getters that read platform APIs
 * directly and share no state. The telephony getters first check READ_PHONE_STATE and fall back to
 * an empty string when it is missing or the call throws. getCarrierInfo builds on getImsi to
 * classify the operator by IMSI prefix. The screen-size getters ignore rotation by returning the
 * shorter and longer sides, and isRoot probes for su files only after a storage permission check.
 */
package com.renvozo.finance.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 获取相应参数的帮助类
 */

public class CommonParamsUtil {

    //是否为平板设备
    public static boolean  isTabletDevice(Context context) { return
            (context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; }
    //手机制造商 品牌
    public static String getDeviceBrand() { return Build.BRAND; }


    //手机型号
    public static String getDeviceModel() { return Build.MODEL; }

    //设备名
    public static String getDeviceName() { return Build.DEVICE; }

    //操作系统版本号
    public static int getOsVersionCode() { return Build.VERSION.SDK_INT; }


    /**
     * Returns the user-visible release string, as opposed to the API level integer from
     * getOsVersionCode.
     */
    public static String getOsVersionName() { return Build.VERSION.RELEASE; }


    //手机系统编译时间
    public static long getSystemCompileTime() { return Build.TIME/1000; }


    /**
     * Reads the device id only when READ_PHONE_STATE is granted; without it, or if the call
     * throws, the result is an empty string. Whatever getDeviceId returns, null included, is
     * passed through unchanged.
     */
    public static String getImeiValue(Context context) {
        String imsi = "";
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    imsi = telephonyManager.getDeviceId();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return imsi;
    }

    /**
     * Uses the same permission gate and empty-string fallback as getImeiValue, but reads the SIM
     * serial number.
     */
    public static String getIccId(Context context) {
        String iccId = "";
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    iccId = telephonyManager.getSimSerialNumber();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return iccId;
    }

    /**
     * Uses the same gate as the other telephony getters; getCarrierInfo depends on the first five
     * digits of this value to pick the operator.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    imsi = telephonyManager.getSubscriberId();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return imsi;
    }

    /**
     * Maps Chinese locales to script tags and returns other language codes unchanged. zh with
     * country CN, CHN or no country gives "zh-Hans", zh with any other country, such as TW, gives
     * "zh-Hant", and "en" stays "en".
     */
    public static String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(lang)) {
            if ("zh".equals(lang)) {
                // 特殊处理简体中文和繁体中文
                String country = Locale.getDefault().getCountry();
                if (!TextUtils.isEmpty(country) && !country.equalsIgnoreCase("CN") && !country.equalsIgnoreCase("CHN")) {
                    lang = "zh-Hant";
                } else {
                    lang = "zh-Hans";
                }
            }
        } else {
            lang = "";
        }
        return lang;
    }


    public static String getAndroidId(Context context) {
        // Looks up the ANDROID_ID key through Settings.System.getString; a null result becomes the
        // empty string.
        String id = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (id != null)
            return id;
        else return "";
    }

    /**
     * Returns the shorter display side whatever the rotation, so 2400x1080 landscape metrics give
     * 1080.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        if(dm.widthPixels > dm.heightPixels) return dm.heightPixels;
        else return dm.widthPixels;
    }

    /**
     * Returns the longer side, so the same 2400x1080 metrics give 2400.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        if (dm.widthPixels > dm.heightPixels) return dm.widthPixels;
        else return dm.heightPixels;
    }



    //屏幕方向
    public static int getScreenOrientation(Context context) { return context.getResources().getConfiguration().orientation; }

    //时区
    public static String getDefaultTimeZone() { return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT); }

    //开机时长
    public static int getBootDuration() { return (int)(SystemClock.elapsedRealtime()/1000); }

    //是否已获得Root权限
    public static boolean isRoot(Context context) { if (!isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
    { return false; } return new File("/system/bin/su").exists()
            || new File("/system/xbin/su").exists(); }

    //是否已授权
    public static boolean isPermissionEnable(Context context, String permission) { if (context == null) { return false; } int result = 0;
        // Asks PackageManager whether this app's own package holds the permission, swallowing any
        // exception.
        try { result = context.getPackageManager().checkPermission( permission, context.getPackageName()); } catch (Exception e) {}
        return result == PackageManager.PERMISSION_GRANTED; }


    /**
     * Lists the operator categories returned by getCarrierInfo, each with a numeric type code and
     * a display name. UNKNOWN covers a missing IMSI or a failure, and OTHER covers an IMSI with an
     * unlisted prefix.
     */
    public enum Carrier {
        UNKNOWN(0, "未知"),
        CMCC(1, "中国移动"),
        CUCC(2, "中国联通"),
        CTCC(3, "中国电信"),
        OTHER(4, "其他");

        private int type;
        private String name;

        Carrier(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 获取运营商信息
     *
     * @param context
     * @return
     */
    public static Carrier getCarrierInfo(Context context) {

        try {

            // An empty value here means the permission is missing, there is no SIM data, or
            // getImsi threw internally.
            String imsi = getImsi(context);
            if(TextUtils.isEmpty(imsi)) {
                return Carrier.UNKNOWN;
            }
            // IMSI号前面3位460是国家，紧接着后面2位00,02是中国移动，01是中国联通，03是中国电信。
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                return Carrier.CMCC;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                return Carrier.CUCC;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                return Carrier.CTCC;
            } else {
                return Carrier.OTHER;
            }

        } catch (Exception e) {

        }
        // Reached only when something inside the try throws.
        return Carrier.UNKNOWN;
    }



    /**
     * 判断屏幕是否亮屏，默认情况是亮屏
     *
     * @param context
     * @return
     */
    public static boolean isScreenOn(Context context) {
        // Falls back to true when the power service is unavailable or the call throws, which keeps
        // the default described above.
        PowerManager pm = null;
        try {
            pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                return pm.isScreenOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


}
