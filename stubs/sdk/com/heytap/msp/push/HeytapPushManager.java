/*
 * Stand-in for the OPPO (Heytap / ColorOS) push SDK (not served): only the members the push kit calls.
 * It delivers nothing by itself; the services take what a caller hands them.
 * Push is supported when the system push service package (com.heytap.mcs or com.coloros.mcs) is installed.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static Context appContext;
    private static ICallBackResultService callback;

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush() {
        if (appContext == null) {
            return false;
        }
        for (String pkg : new String[]{"com.heytap.mcs", "com.coloros.mcs"}) {
            try {
                appContext.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        // This only keeps the callback, so onRegister is never called. The real SDK registers with
        // the push service and reports the regId through that callback.
        callback = resultService;
    }

    public static ICallBackResultService getPushCallback() {
        return callback;
    }

    public static void unRegister() {
        callback = null;
    }

    public static void requestNotificationPermission() {
    }
}
