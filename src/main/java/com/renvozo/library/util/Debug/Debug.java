/*
 * Static shorthand over android.util.Log. Tag-less overloads use the tag "Debug". Messages pass
 * through String.valueOf, so a null message prints as "null".
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * Static debug logger of the common library: forwards to android.util.Log under one default tag.
 */
public class Debug {
    private static final String TAG = "Debug";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // Log rejects a null message with a NullPointerException; String.valueOf avoids that.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(Throwable tr) {
        // Throwable-only overloads log an empty message followed by the stack trace.
        Log.d(TAG, "", tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public static void w(Throwable tr) {
        Log.w(TAG, tr);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        Log.e(TAG, "", tr);
    }

    /**
     * Print and PrintError are aliases for d(tag, msg) and e(tr).
     */
    public static void Print(String tag, String msg) {
        d(tag, msg);
    }

    public static void PrintError(Throwable tr) {
        e(tr);
    }
}
