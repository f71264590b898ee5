/*
 * Wraps reads and writes to a named SharedPreferences file opened in private mode. Each write
 * commits with apply(), so the value is visible to later reads in this process at once, while the
 * disk write happens in the background. Each getter takes, as its last argument, the default to
 * return when the key is absent.
 */
package com.renvozo.library.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 1.这个文件提供了对SharePreference的更好的支持(使用apply()方法)。
 * 2.使用的context可以为ApplicationContext，应保证从调用代码中获取到的context不为空。
 */
public class SPHelper {

    public static void putString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit()
            .putString(key, value)
            .apply();
    }

    /**
     * The last parameter is the fallback returned when the key is absent, not a value to store.
     */
    public static String getString(Context context, String spName, String key, String value) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .getString(key, value);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(key, value)
            .apply();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean value) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .getBoolean(key, value);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit()
            .putInt(key, value)
            .apply();
    }

    public static int getInt(Context context, String spName, String key, int value) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .getInt(key, value);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit()
            .putLong(key, value)
            .apply();
    }

    public static long getLong(Context context, String spName, String key, long value) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .getLong(key, value);
    }

    /**
     * The key is checked first, so removing a missing key starts no editor and no write.
     */
    public static void clear(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * Removes every key in the named file, not just one entry.
     */
    public static void clearAll(Context context, String spName) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
