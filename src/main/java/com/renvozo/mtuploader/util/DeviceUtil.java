/*
 * Static readers of the app's version name and of the device model and OS release from Build.
 */
package com.renvozo.mtuploader.util;

import android.content.Context;
import android.os.Build;

/**
 * Device and app facts for the upload User-Agent.
 */
public class DeviceUtil {

    public static String getAppVersionName(Context context) {
        // A null context or a failed package lookup both give an empty string instead of an
        // exception.
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String device() {
        return Build.MODEL;
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }
}
