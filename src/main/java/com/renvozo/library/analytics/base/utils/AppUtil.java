/*
 * Static helpers that report on the running app and device. The current process name is found
 * through a chain of fallbacks and cached in a static field; isMainProcess compares it with the
 * application's declared process. Version and signature data come from one PackageManager lookup
 * and are cached in Holder. Locale and time-zone strings can be gated by privacy switches in
 * TeemoConfig. The remaining helpers check whether a Binder caller shares this app's package and
 * whether the process is 64-bit.
 */
package com.renvozo.library.analytics.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.TeemoConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class AppUtil {
    /**
     * Cached once non-null. A lookup that yields null leaves it null, so the next call tries
     * again.
     */
    private static String currentProcessName;

    private static class Holder {
        static String signatureMd5;
        static String versionName;
        static int versionCode;

        /**
         * Stores only the version fields; signatureMd5 is filled by getSignatureMd5.
         */
        static void cacheVersionInfo(PackageInfo packageInfo) {
            if (packageInfo != null) {
                String pn = packageInfo.packageName;
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            }
        }
    }

    /**
     * Returns null on any exception, such as an unknown package name. A successful lookup with any
     * flags also refreshes the cached version fields.
     */
    private static PackageInfo loadPackageInfo(Context context, int flags) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            Holder.cacheVersionInfo(info);
            return info;
        } catch (Exception e) {
            return info;
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim() strips leading and trailing characters
     * up to U+0020, which removes the trailing NUL bytes. An empty file makes readLine return
     * null, and the resulting NullPointerException is caught, giving null. The finally block
     * closes the reader and logs the elapsed milliseconds.
     */
    private static String readProcessNameFromCmdline() {
        long start = System.currentTimeMillis();
        BufferedReader bufferedReader = null;
        String processName = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
            processName = bufferedReader.readLine().trim();
            return processName;
        } catch (Exception e) {
            return processName;
        } finally {
            IoUtil.close(bufferedReader);
            StringBuilder append = new StringBuilder().append("getCurrentProcessNameByFileUnLock current time:");
            Log.e("App", append.append(System.currentTimeMillis() - start).toString());
        }
    }

    /**
     * Returns the name of the running process whose pid equals ours. It gives null when the
     * service, the list or a match is missing.
     */
    private static String getProcessNameFromActivityManager(Context context) {
        List<ActivityManager.RunningAppProcessInfo> list;
        int myPid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            list = null;
        } else {
            list = mActivityManager.getRunningAppProcesses();
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.pid == myPid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static String getCurrentProcessName(Context context) {
        return getCurrentProcessName(context, true);
    }

    /**
     * Order of attempts: the cached value, then Application.getProcessName on API 28+. Next come
     * the ActivityThread reflection steps, then /proc cmdline, then the system context's
     * ActivityManager when no context was given. The last attempt is the caller's context.
     */
    public static String getCurrentProcessName(Context context, boolean allowSystemContext) {
        if (currentProcessName != null) {
            return currentProcessName;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            currentProcessName = Application.getProcessName();
            return currentProcessName;
        }
        // Reflection on ActivityThread first; on failure fall back to the ActivityManager below
        lookup:
        {
            Class<?> clz;
            try {
                clz = Class.forName("android.app.ActivityThread", false, AppUtil.class.getClassLoader());
            } catch (Throwable th) {
                break lookup;
            }
            try {
                Method getProcessName = clz.getDeclaredMethod("currentProcessName");
                getProcessName.setAccessible(true);
                Object processName = getProcessName.invoke(null);
                if (processName instanceof String) {
                    currentProcessName = (String) processName;
                    return currentProcessName;
                }
            } catch (Throwable th) {
            }
            Object activityThreadObject;
            try {
                Method activityThread = clz.getDeclaredMethod("currentActivityThread");
                activityThread.setAccessible(true);
                activityThreadObject = activityThread.invoke(null);
            } catch (Throwable th) {
                break lookup;
            }
            try {
                Method getProcessName = clz.getDeclaredMethod("getProcessName");
                getProcessName.setAccessible(true);
                Object processName = getProcessName.invoke(activityThreadObject);
                if (processName instanceof String) {
                    currentProcessName = (String) processName;
                    return currentProcessName;
                }
            } catch (Throwable th) {
            }
            try {
                // An empty cmdline result still replaces the field. The final return can then hand
                // back that empty string if the later lookups fail.
                currentProcessName = readProcessNameFromCmdline();
                if (!TextUtils.isEmpty(currentProcessName)) {
                    return currentProcessName;
                }
                // The system context is fetched only when the caller gave none. allowSystemContext
                // false ends the search with null here.
                if (context == null) {
                    if (!allowSystemContext) {
                        return null;
                    }
                    Method method = clz.getDeclaredMethod("getSystemContext");
                    method.setAccessible(true);
                    Object systemContext = method.invoke(activityThreadObject);
                    if (systemContext instanceof Context) {
                        String name = getProcessNameFromActivityManager((Context) systemContext);
                        if (name != null) {
                            currentProcessName = name;
                            return name;
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
        // allowSystemContext false also blocks this lookup with the caller's own context and
        // returns null.
        if (context != null) {
            if (!allowSystemContext) {
                return null;
            }
            String name = getProcessNameFromActivityManager(context);
            if (name != null) {
                currentProcessName = name;
                return name;
            }
        }
        return currentProcessName;
    }

    public static boolean isMainProcess(Context context) {
        return isMainProcess(context, true, true);
    }

    public static boolean isMainProcess(Context context, boolean whenNull) {
        return isMainProcess(context, whenNull, true);
    }

    public static boolean isMainProcess(Context context, boolean allowSystemContext, boolean null2true) {
        String currentPName = getCurrentProcessName(context, allowSystemContext);
        // An unknown or empty name yields null2true. Otherwise, for example, "com.example:push"
        // against main name "com.example" gives false.
        return (currentPName == null || currentPName.length() <= 0) ? null2true : getMainProcessName(context).equals(currentPName);
    }

    public static String getMainProcessName(Context context) {
        String mainProcessName = context.getApplicationInfo().processName;
        // Falls back to the package name when the application declares no process name.
        return mainProcessName == null ? context.getPackageName() : mainProcessName;
    }

    public static int getVersionCode(Context context) {
        // A versionCode of 0 is taken as "not loaded", so an app whose real version code is 0
        // queries PackageManager on every call.
        if (Holder.versionCode == 0) {
            loadPackageInfo(context, 0);
        }
        return Holder.versionCode;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(Holder.versionName)) {
            loadPackageInfo(context, 0);
        }
        return Holder.versionName;
    }

    public static String getSignatureMd5(Context context) {
        if (!TextUtils.isEmpty(Holder.signatureMd5)) {
            return Holder.signatureMd5;
        }
        String signatureMd5 = null;
        // 64 is PackageManager.GET_SIGNATURES, needed for pi.signatures below.
        PackageInfo pi = loadPackageInfo(context, 64);
        if (pi == null) {
            return signatureMd5;
        }
        Signature[] signatures = pi.signatures;
        if (signatures == null || signatures.length < 1) {
            return signatureMd5;
        }
        // Only the first signature is hashed. An empty hash is not cached and returns null.
        signatureMd5 = Md5Util.generateMD5(signatures[0].toByteArray());
        if (TextUtils.isEmpty(signatureMd5)) {
            return null;
        }
        Holder.signatureMd5 = signatureMd5;
        return signatureMd5;
    }

    public static String[] getLanguageAndCountry() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Empty parts become "Non"; for example, a locale with language "en" and no country gives
        // ["en", "Non"].
        return new String[]{TextUtils.isEmpty(language) ? "Non" : language, TextUtils.isEmpty(country) ? "Non" : country};
    }

    public static String[] getLanguageAndCountry(TeemoConfig config) {
        // A null config or a disabled hardware-accessories switch gives ["Non", "Non"] without
        // reading the locale.
        if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return getLanguageAndCountry();
        }
        return new String[]{"Non", "Non"};
    }

    public static String getLanguageAndCountryCombine() {
        String[] languageAndCountry = getLanguageAndCountry();
        // No privacy check; for example, an en/US locale gives "en_US".
        return languageAndCountry[0] + "_" + languageAndCountry[1];
    }

    public static String getTimeZoneGMT() {
        TimeZone timeoone = TimeZone.getDefault();
        if (timeoone != null) {
            // The raw offset leaves out daylight saving, and the division truncates toward zero.
            // Example: +5:30 is 19800000 ms, which gives 5 and "GMT+5"; -3:30 gives -3, so
            // "GMT-3".
            int gmtUnit = (int) TimeUnit.HOURS.convert(timeoone.getRawOffset(), TimeUnit.MILLISECONDS);
            char gmtKey = '+';
            if (gmtUnit < 0) {
                gmtUnit = -gmtUnit;
                gmtKey = '-';
            }
            return "GMT" + gmtKey + gmtUnit;
        }
        return null;
    }

    public static String getTimeZoneGMT(TeemoConfig config) {
        // Returns null unless a config is given with the time-zone switch on.
        if (config != null && config.isPrivacyControlOn(PrivacyControl.C_TIMEZONE)) {
            return getTimeZoneGMT();
        }
        return null;
    }

    public static boolean checkCallingClientIsSelf(Context context) {
        boolean isSelf = true;
        // Outside a Binder transaction getCallingUid returns this process's own uid, so a local
        // call counts as self.
        int uid = Binder.getCallingUid();
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        // Every package sharing the calling uid is compared with this app's package name.
        if (packages == null || packages.length <= 0 || !Arrays.asList(packages).contains(context.getPackageName())) {
            isSelf = false;
        }
        return isSelf;
    }

    private static boolean isArm64Runtime(Context context) {
        boolean result = false;
        try {
            ClassLoader classLoader = context.getApplicationContext().getClassLoader();
            // If findLibrary returns a non-String, such as null, the result stays false without
            // trying the ABI fallback.
            Object art = ClassLoader.class.getDeclaredMethod("findLibrary", new Class[]{String.class}).invoke(classLoader, new Object[]{"art"});
            if (art instanceof String) {
                result = ((String) art).contains("lib64");
            }
        } catch (Exception e) {
            // The fallback takes any 64-bit ARM ABI in the supported list, or the single CPU_ABI
            // before API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                result = false;
                for (String abi : Build.SUPPORTED_ABIS) {
                    if (abi != null && abi.contains("arm64")) {
                        result = true;
                        break;
                    }
                }
            } else {
                result = Build.CPU_ABI.contains("arm64");
            }
        }
        return result;
    }

    public static Boolean isProcessIn64Bit(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // API 23+ asks the platform directly. Older versions use the library-path and ABI
                // check, and an exception gives null.
                return Boolean.valueOf(android.os.Process.is64Bit());
            }
            return Boolean.valueOf(isArm64Runtime(context));
        } catch (Exception e) {
            return null;
        }
    }
}
