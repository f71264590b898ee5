/*
 * Reads this app's package name and version code from PackageManager, giving 0 when the lookup
 * fails.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;

/**
 * App facts sent with the guide request.
 */
public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
