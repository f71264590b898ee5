/*
 * Reads and writes single values in the app's private SharedPreferences files, opening the file
 * named by table through BaseApplication's application on every call. The getters return the given
 * default when the key is absent. The setters commit with apply(), so the new value is visible in
 * memory at once and is written to disk in the background.
 */
package com.renvozo.library.util.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Private SharedPreferences files of the application, read and written by file name and key.
 */
public class SharedPreferencesUtils {

    /**
     * Every helper goes through here, so each file is always opened with MODE_PRIVATE.
     */
    public static SharedPreferences getSharedPreferences(String table) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferencesValue(String table, String key, String defValue) {
        return getSharedPreferences(table).getString(key, defValue);
    }

    public static int getSharedPreferencesValue(String table, String key, int defValue) {
        return getSharedPreferences(table).getInt(key, defValue);
    }

    public static long getSharedPreferencesValue(String table, String key, long defValue) {
        return getSharedPreferences(table).getLong(key, defValue);
    }

    public static boolean getSharedPreferencesBoolean(String table, String key, boolean defValue) {
        return getSharedPreferences(table).getBoolean(key, defValue);
    }

    /**
     * An absent key reads as 0, because this delegates to the int overload with 0 as the default.
     */
    public static int getSharedPreferencesInt(String table, String key) {
        return getSharedPreferencesValue(table, key, 0);
    }

    public static void setSharedPreferences(String table, String key, String value) {
        getSharedPreferences(table).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(String table, String key, int value) {
        getSharedPreferences(table).edit().putInt(key, value).apply();
    }

    public static void setSharedPreferences(String table, String key, long value) {
        getSharedPreferences(table).edit().putLong(key, value).apply();
    }
}
