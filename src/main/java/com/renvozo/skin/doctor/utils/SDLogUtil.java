/*
 * Sends info and error lines to the Android log under one fixed tag, so filtering on that tag
 * shows only the app's output.
 */
package com.renvozo.skin.doctor.utils;

import android.util.Log;

/**
 * Debug log of the app under one tag; a null message is logged as "null".
 */
public class SDLogUtil {
    private static final String TAG = "SkinDoctor";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
