/*
 * Wraps a SharedPreferences that may be null, so callers can read old values without checks. A
 * null context, a missing file, a missing key and a key stored with another type all give the
 * default.
 */
package com.renvozo.library.analytics.migrate;

import android.content.SharedPreferences;

import com.renvozo.library.analytics.base.content.Constants;

/**
 * Reads the old SDK's preferences (the SharedPreferences file named by the app key), when that
 * file exists; otherwise every read gives the default.
 */
class PreferenceStore {
    private final SharedPreferences prefs;

    PreferenceStore(OldDataUploader config) {
        prefs = config.getContext() == null ? null
                : Constants.Lazy.getSharedPreferencesIfExists(config.getContext(), config.getAppKey());
    }

    String getString(String key, String defValue) {
        try {
            return prefs == null ? defValue : prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    long getLong(String key, long defValue) {
        try {
            return prefs == null ? defValue : prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
