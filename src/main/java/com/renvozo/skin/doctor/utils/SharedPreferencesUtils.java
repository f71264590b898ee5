/*
 * Typed get and put helpers over one private preferences file. Each call fetches the file by name
 * again, and Android hands back the same cached instance. Writes use apply, so reads see the new
 * value at once while the disk write happens in the background.
 */
package com.renvozo.skin.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in the preferences file C.SHARE_NAME. A missing key reads as false, 0 or
 * null.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(C.SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
