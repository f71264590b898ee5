// Stand-in for Tray (net.grandcentrix.tray, jcenter only): versioned key/value preferences of one module. On first
// use the version is stored and onCreate runs; a different version runs onUpgrade or onDowngrade.
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.core.TrayStorage;
import net.grandcentrix.tray.provider.ContentProviderStorage;

public class TrayPreferences {
    private final ContentProviderStorage storage;

    public TrayPreferences(Context context, String module, int version, TrayStorage.Type type) {
        storage = new ContentProviderStorage(context, module, type);
        int current = storage.getVersion();
        if (current != version) {
            if (current == 0) {
                onCreate(version);
            } else if (current < version) {
                onUpgrade(current, version);
            } else {
                onDowngrade(current, version);
            }
            storage.setVersion(version);
        }
    }

    public TrayPreferences(Context context, String module, int version) {
        this(context, module, version, TrayStorage.Type.USER);
    }

    public TrayStorage getStorage() {
        return storage;
    }

    public boolean put(String key, String value) {
        return storage.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        String value = storage.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean contains(String key) {
        return storage.contains(key);
    }

    public boolean remove(String key) {
        return storage.remove(key);
    }

    protected void onCreate(int initialVersion) {
    }

    protected void onUpgrade(int oldVersion, int newVersion) {
    }

    protected void onDowngrade(int oldVersion, int newVersion) {
    }
}
