/*
 * Static checks that never throw: each catches its failure and answers false or "". The two OS
 * probes use reflection because the classes they reach are not part of the public SDK.
 */
package com.renvozo.library.analytics.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Permission and OS checks.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * A null context gives false; outside an IPC call, this checks the app's own grant.
     */
    public static boolean isPermissionEnable(Context context, String permission) {
        try {
            return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /** True on HarmonyOS, which names itself through com.huawei.system.BuildEx.getOsBrand(). */
    public static boolean isHarmonOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            // Compared case-insensitively; a null brand becomes "null" through String.valueOf and
            // simply fails the match.
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    /** HarmonyOS version (system property hw_sc.build.platform.version), "" elsewhere. */
    public static String harmonyOsv() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            // An absent property yields the "" default passed to get, the same value as on
            // failure.
            return (String) get.invoke(null, "hw_sc.build.platform.version", "");
        } catch (Throwable e) {
            return "";
        }
    }
}
