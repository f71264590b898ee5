/*
 * Debug logging that stays silent until isEnabled is set; String.valueOf logs a null message as
 * "null".
 */
package com.renvozo.mtcpdownload.util;

import android.util.Log;

/**
 * Debug log of the download module.
 */
public class DownloadLogUtils {

    public static boolean isEnabled = false;

    public static void d(String tag, String msg) {
        if (isEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
