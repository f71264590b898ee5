/*
 * Read-only wrapper that passes long and string lookups, with caller-given defaults, to a
 * PreferenceStore built from the given OldDataUploader.
 */
package com.renvozo.library.analytics.migrate;

public class MigratePrefs {
    private PreferenceStore store;

    public MigratePrefs(OldDataUploader config) {
        store = new PreferenceStore(config);
    }

    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

}
