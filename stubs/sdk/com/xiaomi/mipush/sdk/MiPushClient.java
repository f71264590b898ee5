/*
 * Stand-in for the Xiaomi MiPush SDK (not served): only the members the push kit calls. It delivers
 * nothing by itself; the receiver takes what a caller hands it.
 * The on/off switch is kept in memory; no reg id is handed out by itself.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;

public class MiPushClient {
    private static String regId;
    private static boolean enabled;

    public static String getRegId(Context context) {
        return regId;
    }

    /**
     * Does nothing, so no register result or reg id ever arrives, unlike MiPush.
     */
    public static void registerPush(Context context, String id, String key) {
    }

    public static void enablePush(Context context) {
        enabled = true;
    }

    public static void disablePush(Context context) {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void clearNotification(Context context) {
    }

    public static boolean shouldUseMIUIPush(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
