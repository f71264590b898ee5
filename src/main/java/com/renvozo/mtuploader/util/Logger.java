/*
 * Thin wrappers over android.util.Log that print only while the static switch is on; every message
 * passes through String.valueOf, so a null message logs as the text null.
 */
package com.renvozo.mtuploader.util;

import android.util.Log;

/**
 * The uploader's log, off unless switched on.
 */
public class Logger {

    /**
     * Volatile so a change made on one thread is seen by loggers on others without locking.
     */
    private static volatile boolean sEnableLog = false;

    public static boolean getEnableLog() {
        return sEnableLog;
    }

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static void d(String tag, String msg) {
        if (sEnableLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sEnableLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sEnableLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (sEnableLog) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
