/*
 * Static helpers for the push code. They detect vendor ROMs from build properties and read
 * versions of named installed packages. They also resolve the first activity or service matching
 * an intent, load launcher icons and resource ids, and set private notification fields through
 * reflection. The token helpers keep a per-app directory of empty marker files, each named by
 * reversing a token string. The write, read and delete helpers reverse names the same way, so a
 * token survives a full round trip.
 */
package com.renvozo.pushkit;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.renvozo.hubble.Hubble;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 二次封装
 */
public class OSUtil {
    /**
     * Build property keys. isEMUI needs only the first, while isMIUI needs all three MIUI keys to
     * be present.
     */
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.hw_emui_api_level";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    // flyme
    private static Field mFlymeNotification = null;
    /**
     * Reflection handles cached in statics after the first successful lookup and reused by every
     * later flymeNotification call.
     */
    private static Field mInternalApp = null;
    private static Field mNotificationBitmapIcon = null;


    public static final String HUAWEI = "Huawei".toLowerCase();

    public static final String HONOR = "Honor".toLowerCase();

    /**
     * check the build.prop contains the property
     *
     * @param key a property key in build.prop
     * @return if contain the returns true other false
     */
    private static boolean isPropertiesExist(String... key) {
        // Every key must have a value; one missing key or an IOException while loading the
        // properties yields false. With no keys passed the loop is skipped and the result is true.
        try {
            BuildProperties buildProperties = BuildProperties.newInstance();
            for (String k : key) {
                if (buildProperties.getProperty(k) == null) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * check whether android os is EMUI
     *
     * @return true EMUI otherwise false
     */
    public static boolean isEMUI() {
        boolean isemui = isPropertiesExist(KEY_EMUI_VERSION_CODE);
        PushkitUtil.log().d(" isEMUI = " + isemui);
        return isemui;
    }

    /**
     * check whether android os is MIUI
     *
     * @return true MIUI otherwise false
     */
    public static boolean isMIUI() {
        //MIUI build.phrop has this three property
        boolean ismiui = isPropertiesExist(KEY_MIUI_VERSION_CODE, KEY_MIUI_VERSION_NAME, KEY_MIUI_INTERNAL_STORAGE);
        PushkitUtil.log().d(" isMIUI = " + ismiui);
        return ismiui;
    }

    /**
     * check whether android os is flyme
     *
     * @return true flyme os otherwise false
     */
    public static boolean isFlyme() {
        String rom = SystemProperties.get("ro.build.display.id", "");
        // Equivalent to rom != null && rom contains "flyme" ignoring case; the "" default means an
        // absent property gives false.
        return !(rom == null || !rom.toLowerCase().contains("flyme"));
    }

    public static int getEmuiVersion(Context context) {
        int emuiversion = 0;
        // An unset property yields the "0" default, and a non-numeric value is swallowed, so the
        // result is 0 in both cases.
        try {
            String emuiStr = SystemProperties.get(KEY_EMUI_VERSION_CODE, "0");
            emuiversion = Integer.parseInt(emuiStr);
        } catch (Exception e) {
        }
        return emuiversion;
    }

    /***
     * get the version code of installed HwId
     *
     * @param context the context of app
     * @return the version code of installed package, 0 if hwid is not installed
     */
    public static int getHWID(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        int versionCode = 0;
        // Returns the named package's versionCode, or 0 when it is not installed or the lookup
        // throws.
        try {
            packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Throwable e) {
            // We don't care about this exception
        }
        return versionCode;
    }

    public static int getXMSFVersion(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        int versionCode = 0;
        // Same lookup as getHWID for a different package; 0 means absent or failed.
        try {
            packageInfo = packageManager.getPackageInfo("com.xiaomi.xmsf", 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Throwable e) {
            // We don't care about this exception
        }
        return versionCode;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // notification silent
    public static int getSilent(Context context) {
        // 服务器打开，系统开关开启
        if (areNotificationsEnabled(context) && InnerConfig.config().isShowNewNotification() == 1) {
            return 0;
        }
        // 静默
        return 1;
    }

    /**
     * get accurate version string
     *
     * @param context
     * @return version string
     */
    public static String getFlymeVersion(Context context) {
        String flymeVersion = "";
        try {
            // Returns Build.DISPLAY unchanged, or "" if reading it throws.
            flymeVersion = Build.DISPLAY;
        } catch (Exception e) {
            e.printStackTrace();
            return flymeVersion;
        }
        return flymeVersion;
    }

    public static Pair<String, String> queryIntentActivity(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_ALL includes matches that would otherwise be filtered out. Only the first of
        // possibly several results is returned, as a (package, class name) pair. No match gives
        // null.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (resInfos == null || resInfos.size() == 0) {
            return null;
        }

        ResolveInfo resolveInfo = resInfos.get(0);
        return new Pair<>(resolveInfo.activityInfo.packageName,
            resolveInfo.activityInfo.name);
    }

    public static Pair<String, String> queryIntentService(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Service counterpart of queryIntentActivity: first match as (package, class name), or
        // null when nothing resolves.
        List<ResolveInfo> resInfos = pm.queryIntentServices(intent, PackageManager.MATCH_ALL);
        if (resInfos == null || resInfos.size() == 0) {
            return null;
        }
        ResolveInfo resolveInfo = resInfos.get(0);
        return new Pair<>(resolveInfo.serviceInfo.packageName,
            resolveInfo.serviceInfo.name);
    }

    public static Bitmap queryAppLauncherIcon(Context context, String pkgName) {
        Bitmap largeIcon = null;
        try {
            PackageManager pm = context.getPackageManager();
            // The cast fails with ClassCastException for any non-bitmap icon; that, like an
            // unknown package, is caught and null is returned.
            BitmapDrawable d = (BitmapDrawable) pm.getApplicationIcon(pkgName);
            largeIcon = d.getBitmap();
        } catch (Throwable throwable) {

        }
        return largeIcon;
    }

    public static int getResourceId(Context context, String name, String type) {
        // Looks the name up in the calling app's own package; 0 means no such resource, which
        // callers test for.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void flymeNotification(Notification notification, Bitmap appPkgNameIcon) {
        try {
            // The NotificationExt field handles are initialized in the same block, so the bitmap
            // handle is set whenever internalApp is. Any reflection failure, for instance on a ROM
            // without these fields, is only logged.
            if (mFlymeNotification == null) {
                mFlymeNotification = Notification.class.getDeclaredField("mFlymeNotification");
            }
            if (mInternalApp == null) {
                Class<?> notificationExtCls = Class.forName("android.app.NotificationExt");
                mInternalApp = notificationExtCls.getDeclaredField("internalApp");
                mInternalApp.setAccessible(true);
                mNotificationBitmapIcon = notificationExtCls.getDeclaredField("notificationBitmapIcon");
                mNotificationBitmapIcon.setAccessible(true);
            }
            Object notificationExt = mFlymeNotification.get(notification);
            // internalApp is always set to 1; the bitmap field is written only when a non-null
            // icon is given.
            mInternalApp.set(notificationExt, 1);
            if (appPkgNameIcon != null) {
                mNotificationBitmapIcon.set(notificationExt, appPkgNameIcon);
            }
        } catch (Exception e) {
            PushkitUtil.log().e("flymeNotification", e);
        }
    }

    public static Pair<String, String> findLightPushActivity(Context context, String pkg) {
        // Builds the same action and category intent that LightPusher later starts, so a match
        // here means that launch can resolve.
        Intent intent = new Intent("action.send.light.push");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(pkg);
        return queryIntentActivity(context, intent);
    }

    public static Pair<String, String> findSchemeURIActivity(Context context, String pkg, String scheme) {
        Uri schemeURI = Uri.parse(scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(pkg);
        intent.setData(schemeURI);
        return queryIntentActivity(context, intent);
    }

    /**
     * 判断应用是否支持 Hubble
     *
     * @return 支持返回true，不支持返回false
     */
    public static boolean isHubbleSupport() {
        boolean ret = false;
        try {
            // Any Throwable, including a linkage error when the class is absent, makes the result
            // false; null arguments and an empty array are passed only to probe the call.
            Hubble.buildConnection(null, null, new String[0]);
            ret = true;
        } catch (Throwable e) {
            PushkitUtil.log().e("isHubbleSupport=false" + e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * 将token按照app包名放置在SD卡里
     *
     * @param context
     * @param token
     */
    public static void writeToken2SDCard(Context context, String token) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Stores nothing in the file: the token itself is the reversed file name, e.g. token
        // "ab12" becomes file "21ba" under <history path>/<package name>.
        String path = PushkitConst.getTokenHistoryPath(context) + File.separator + context.getPackageName();
        token = new StringBuilder(token).reverse().toString();
        String filePath = path + File.separator + token;

        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File tokenFile = new File(filePath);
            if (!tokenFile.exists()) {
                // An existing file is left alone, so writing the same token twice is harmless.
                boolean result = tokenFile.createNewFile();
                PushkitUtil.log().d("writeToken2SDCard result=" + result);
            }
        } catch (Throwable e) {
            PushkitUtil.log().e("writeToken2SDCard error" + e.getClass().getName() + " " + e.getMessage());
        }
    }

    /**
     * 读取SD卡文件名，返回非自己的token的字符串list
     *
     * @param context
     * @return
     */
    public static List<String> readTokenAtSDCard(Context context, String selfToken) {
        // Returns null for a null context, an empty selfToken, a missing directory or an empty
        // one. After an exception it returns the tokens collected so far.
        if (context == null || TextUtils.isEmpty(selfToken)) {
            return null;
        }
        List list = new LinkedList<>();
        String path = PushkitConst.getTokenHistoryPath(context) + File.separator + context.getPackageName();

        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            String[] files = file.list();
            if (files == null || files.length == 0) {
                return null;
            }

            for (String token : files) {
                // Reversing the file name recovers the token written by writeToken2SDCard; only
                // tokens different from selfToken are returned.
                token = new StringBuilder(token).reverse().toString();
                if (!selfToken.equals(token)) {
                    list.add(token);
                }
            }
        } catch (Throwable e) {
            PushkitUtil.log().e("readTokenAtSDCard error" + e.getClass().getName() + " " + e.getMessage());
        }

        return list;
    }

    /**
     * 删除SD卡里对应token的文件
     *
     * @param context
     * @param list
     */
    public static void deleteTokenAtSDCard(Context context, List<String> list) {
        if (context == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }

        try {
            for (String token : list) {
                // Takes tokens in their readable form, as returned by readTokenAtSDCard, and
                // reverses them back into file names.
                String fileName = new StringBuilder(token).reverse().toString();
                String path = PushkitConst.getTokenHistoryPath(context) + File.separator + context.getPackageName();
                String filePath = path + File.separator + fileName;
                File file = new File(filePath);
                if (file.exists()) {
                    // A missing file is skipped silently; an exception stops the loop, leaving
                    // later tokens undeleted.
                    boolean result = file.delete();
                    PushkitUtil.log().d("deleteTokenAtSDCard result=" + result + " token=" + token);
                }
            }
        } catch (Throwable e) {
            PushkitUtil.log().e("deleteTokenAtSDCard error" + e.getClass().getName() + " " + e.getMessage());
        }

    }
}
