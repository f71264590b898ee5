/*
 * Static helpers that query and act on installed packages through PackageManager and
 * ActivityManager. They read this app's own package info, version and manifest meta-data, look up
 * other packages by name, launch or install apps, broadcast launcher shortcut requests and format
 * a memory summary. Most methods take the PackageManager from the shared BaseApplication instead
 * of a passed context, so that application must exist before they are called. Lookups catch their
 * own failures and return a fallback (null, empty string, 0 or false) rather than throwing.
 */
package com.renvozo.library.util.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * App工具类
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * app是否在前台运行
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isRunningForeground(Context context) {
        // On Lollipop and later only the first entry of getRunningAppProcesses is read, and its
        // process name is used only if that entry is IMPORTANCE_FOREGROUND. Earlier versions read
        // the package of the top activity of the single most recent task. Either way the result is
        // true only when that name equals this context's package name, so a process named
        // differently from the package does not match.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = null;
        // 获取当前正在前台的一个应用的包名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
            if (appProcesses != null && appProcesses.size() > 0) {
                runningAppProcessInfo = appProcesses.get(0);
            }

            if (runningAppProcessInfo != null && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                packageName = runningAppProcessInfo.processName;
            }
        } else {
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
            if (tasksInfo != null && tasksInfo.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = tasksInfo.get(0);
                if (runningTaskInfo != null && runningTaskInfo.topActivity != null) {
                    packageName = runningTaskInfo.topActivity
                            .getPackageName();
                }
            }
        }
        // 判断当前应用包名是否和栈顶运行的应用包名一致，一致既是前台，否则是后台
        return packageName != null && packageName
                .equals(context.getPackageName());
    }

    /**
     * Wraps a launcher intent (ACTION_MAIN, CATEGORY_LAUNCHER) for the given activity class in an
     * INSTALL_SHORTCUT broadcast, together with a title, an icon resource and a false "duplicate"
     * extra. The title string is read from the BaseApplication resources, while the icon is
     * resolved against the passed context.
     */
    public static void createDeskShortCut(Context context, Class<?> cls, int titleRes, int icon) {
        Debug.Print(TAG, " createDeskShortCut !!!");
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(context, cls);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, BaseApplication.getApplication().getResources().getString(titleRes));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(intent);
    }

    /**
     * Creates the context with CONTEXT_IGNORE_SECURITY. When the package is not found, the stack
     * trace is printed and null is returned.
     */
    public static Context getApkContext(Context context, String packageName) {
        Context apkContext = null;
        try {
            apkContext = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkContext;
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo() {
        // Looks up this app's own package with no extra flags. Any exception, not only
        // NameNotFoundException, yields null, which the name and version getters below turn into
        // defaults.
        PackageInfo packageInfo;
        try {
            packageInfo = BaseApplication.getApplication()
                    .getPackageManager().getPackageInfo(
                            BaseApplication.getApplication().getPackageName(),
                            0);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * A missing package leaves the result null without logging, unlike getPackageInfo(String),
     * which prints the stack trace.
     */
    public static PackageInfo getApkPackageInfo(String apkPackageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication()
                    .getPackageManager()
                    .getPackageInfo(apkPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * 获取包名
     */
    public static String getApkPackageName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.packageName;
    }

    /**
     * 获取app版本号
     */
    public static int getApkVersionCode() {
        // Reads the int versionCode field and returns 0 when the lookup failed.
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return 0;
        }
        return packageInfo.versionCode;
    }

    /**
     * 获取app版本名
     */
    public static String getApkVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.versionName;
    }

    /**
     * 通过包名获取App名称
     *
     * @param paramString  包名
     */
    public static String getAppName(Context paramContext, String paramString) {
        String appName;
        try {
            // Queries the activities that handle ACTION_MAIN inside the given package and takes
            // the label of the first match. When nothing matches, iterator().next() throws
            // NoSuchElementException, and the catch turns that into a logged null.
            Intent localIntent = new Intent("android.intent.action.MAIN", null);
            localIntent.setPackage(paramString);
            PackageManager localPackageManager = paramContext.getPackageManager();
            ResolveInfo localResolveInfo = localPackageManager.queryIntentActivities(localIntent, 0).iterator().next();
            appName = localResolveInfo.loadLabel(localPackageManager).toString();
        } catch (Exception localException) {
            Debug.e(localException);
            appName = null;
        }
        return appName;
    }

    /**
     * 根据包名获取获取intent
     */
    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        Intent intent;
        try {
            PackageManager packageManager = context.getPackageManager();
            // PackageManager returns null when the package is not installed or has no launcher
            // activity, and exceptions also give null.
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            intent = null;
            e.printStackTrace();
        }
        return intent;
    }

    public static String getMemState() {
        // Every figure is converted from bytes to megabytes. Example: total 64, free 16, native 10
        // and max 256 give used=48.000, exernalMem=10.000, totalUsed=58.000 and maxMem=256.000.
        double tm = (double) Runtime.getRuntime().totalMemory() / 1024 / 1024;
        double fm = (double) Runtime.getRuntime().freeMemory() / 1024 / 1024;
        double mm = (double) Runtime.getRuntime().maxMemory() / 1024 / 1024;
        double nm = (double) android.os.Debug.getNativeHeapAllocatedSize() / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("0.000");
        StringBuilder sb = new StringBuilder();
        sb.append("[Memery State] [used]=");
        sb.append(df.format(tm - fm));
        sb.append("[exernalMem]=");
        sb.append(df.format(nm));
        sb.append(" [totalUsed]=");
        // tm is overwritten with the Java heap in use, so the next line adds the native heap to it
        // to form the total.
        tm -= fm;
        sb.append(df.format(tm + nm));
        sb.append(" [maxMem]=");
        sb.append(df.format(mm));
        return sb.toString();
    }

    /**
     * 得到在AndroidManifest.xml中配置的meta-data中boolean类型值
     */
    public static boolean getMetaBooleanValue(String sKey) {
        // Reads the app's own ApplicationInfo with GET_META_DATA. If the manifest has no
        // meta-data, metaData is null and the call throws; the general catch logs that and returns
        // false. A missing key or a non-boolean value also gives false from Bundle.getBoolean.
        try {
            ApplicationInfo info =
                    BaseApplication.getApplication().getPackageManager()
                            .getApplicationInfo(
                                    BaseApplication.getApplication()
                                            .getPackageName(),
                                    PackageManager.GET_META_DATA);
            return info.metaData.getBoolean(sKey);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.PrintError(e);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return false;
    }

    /**
     * 得到在AndroidManifest.xml中配置的meta-data中String类型值
     */
    public static String getMetaStringValue(String sKey) {
        // Uses the same lookup as getMetaBooleanValue. A missing key, a non-string value or an
        // absent meta-data bundle all yield null.
        try {
            ApplicationInfo info =
                    BaseApplication.getApplication().getPackageManager()
                            .getApplicationInfo(
                                    BaseApplication.getApplication()
                                            .getPackageName(),
                                    PackageManager.GET_META_DATA);
            return info.metaData.getString(sKey);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.PrintError(e);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return null;
    }

    /**
     * 依据包名,获取包信息
     */
    public static PackageInfo getPackageInfo(String packageName) {
        // Returns null and prints the stack trace when the package is not installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static void installOrUpdateApk(String apkFilePath) {
        // Passes a null authority, so the default FileProvider authority is used on N and later.
        installOrUpdateApk(apkFilePath, null);
    }

    public static void installOrUpdateApk(String apkFilePath, String authority) {
        try {
            // The MIME type comes from the file suffix through MimeTypeMap. With no suffix it
            // stays empty, and an unknown suffix gives null.
            String fileSuffix = FileUtils.getFileSuffix(apkFilePath);
            String mime = "";
            if (!TextUtils.isEmpty(fileSuffix)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A content Uri is used only when both the device and the app's targetSdkVersion are N
            // or later, because a file Uri sent out of an app that targets N or later throws
            // FileUriExposedException. Otherwise a plain file Uri is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseApplication.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                // setFlags replaces any earlier flags. Only read permission on the content Uri is
                // granted, and NEW_TASK is set as the application context starts the activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no authority given, the package name plus ".fileProvider" is used. It must
                // match a FileProvider declared for this app, and the file must lie in one of that
                // provider's paths; otherwise getUriForFile throws and the catch only logs the
                // error.
                Uri apkUri = FileProvider.getUriForFile(BaseApplication.getApplication(), TextUtils.isEmpty(authority) ? BaseApplication.getApplication().getPackageName() + ".fileProvider" : authority, new File(apkFilePath));
                intent.setDataAndType(apkUri, mime);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), mime);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The activity is started from the application context, which is why NEW_TASK is set
            // on both branches. Any failure, including no activity handling the intent, is logged
            // and swallowed.
            BaseApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    /**
     * True exactly when package info exists for the name. NameNotFoundException is swallowed
     * without logging.
     */
    public static boolean isExistApkPackage(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication()
                    .getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打开应用
     */
    public static boolean launchApp(Context context, String packageName) {
        // Returns true only after startActivity has been called with the package's launch intent.
        // A null context, or a package with no launch intent, logs an error and returns false.
        // Exceptions from startActivity are not caught here.
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
                return true;
            } else {
                Debug.e("launch App, the get Intent is null. Make sure the app has installed.");
            }
        } else {
            Debug.e("launch App context is null");
        }
        return false;
    }

    /**
     * 删除桌面快捷方式
     */
    public static void removeDeskShortCut(String className, int appNameRedID) {
        // Sends an UNINSTALL_SHORTCUT broadcast whose shortcut intent targets className inside
        // this app's package with ACTION_MAIN and CATEGORY_LAUNCHER, the same form
        // createDeskShortCut builds. The shortcut is named by the string resource appNameRedID.
        Intent I = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        Intent iconIntent = new Intent();
        iconIntent.setComponent(new ComponentName(BaseApplication.getApplication().getPackageName(), className));
        iconIntent.setAction(Intent.ACTION_MAIN);
        iconIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        I.putExtra(Intent.EXTRA_SHORTCUT_NAME, ResourcesUtils.getString(appNameRedID));
        I.putExtra(Intent.EXTRA_SHORTCUT_INTENT, iconIntent);
        BaseApplication.getApplication().sendBroadcast(I);
    }
}
