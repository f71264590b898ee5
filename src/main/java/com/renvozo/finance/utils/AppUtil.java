/*
 * Reads facts about the host app through MTFSDK's application context and checks the device
 * locale. The no-argument getPackageInfo looks up the host's own package, and the name, version
 * and package-name getters build on it. Those getters turn a failed lookup into an empty string or
 * zero instead of throwing. The class also launches another installed app by package name and
 * checks for a simplified-Chinese mainland locale.
 */
package com.renvozo.finance.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.finance.MTFSDK;

import java.util.Locale;

public class AppUtil {

    /**
     * 获取app名字
     *
     * @return
     */
    public static synchronized String getAppName() {
        try {
            // Reading labelRes from a null PackageInfo throws; the catch turns that, or a missing
            // string resource, into the empty string returned below.
            int labelRes = getPackageInfo().applicationInfo.labelRes;
            return MTFSDK.getApplicationContext().getResources().getString(
                    labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取App的versionCode信息
     *
     * @return
     */
    public static int getAppVersionCode() {
        PackageInfo pi = getPackageInfo();
        if (pi == null) {
            // Zero stands for an unknown version when the lookup failed.
            return 0;
        }
        return pi.versionCode;
    }

    /**
     * 获取App的versionName信息
     *
     * @return
     */
    public static String getAppVersionName() {
        PackageInfo pi = AppUtil.getPackageInfo();
        if (pi == null) {
            return "";
        }
        return pi.versionName;
    }


    public static PackageInfo getPackageInfo() {
        // Needs MTFSDK's application context to be set already, since every lookup in this class
        // goes through it.
        return getPackageInfo(MTFSDK.getApplicationContext().getPackageName());
    }

    /**
     * 根据包名获取相应的包信息
     *
     * @param packageName
     * @return
     */
    public static PackageInfo getPackageInfo(String packageName) {
        PackageInfo pi = null;
        try {
            PackageManager pm = MTFSDK.getApplicationContext()
                    .getPackageManager();
            // Flags 0 fetch only the basic package record; an unknown name is swallowed and null
            // is returned.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return pi;
    }

    /**
     * 获取App的PackageName信息
     *
     * @return
     */
    public static String getAppPackageName() {
        PackageInfo pi = AppUtil.getPackageInfo();
        if (pi == null) {
            return "";
        }
        return pi.packageName;
    }

    /**
     * 启动app
     *
     * @param context     当前的Context
     * @param packageName 要启动的app的包名
     */
    public static void startApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || null == context) return;
        try {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            // For a package with no launcher entry the intent is null and startActivity throws;
            // the catch absorbs this, so nothing starts.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true:国内简体中文 false:其它
     */
    public static final boolean isSimpleChineseSystem() {

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // Both parts are compared case-insensitively, so zh_CN passes while zh_TW or en_CN do not.
        return null != language && "zh".equalsIgnoreCase(language) &&
                "cn".equalsIgnoreCase(country);
    }

    public static boolean isNeedAccessToken(String url) {
        // Ignores url and returns true for every input.
        return true;
    }
}
