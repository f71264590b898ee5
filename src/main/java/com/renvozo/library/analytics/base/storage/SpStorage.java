/*
 * Wraps one SharedPreferences instance as a string-only key-value store, with synchronous writes.
 * Every method checks for a missing preferences object first. When there is none, writes do
 * nothing and reads return an empty string.
 */
package com.renvozo.library.analytics.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SpStorage {

    private SharedPreferences prefs;

    public SpStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public SpStorage(String dbName, Context context) {
        this.prefs = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
    }

    public void add(String key, String value) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            return;
        }
        // commit() blocks until the edit is written, and its boolean success result is ignored
        // here.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void delete(String key) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().remove(key).commit();
    }

    public String get(String key, String defaultValue) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            // With no preferences object the caller's defaultValue is not returned; the result is
            // always "".
            return "";
        }
        return sharedPreferences.getString(key, defaultValue);
    }
}
