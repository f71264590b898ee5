// Stand-in for Tray (net.grandcentrix.tray, jcenter only): module storage, here kept in the app's SharedPreferences
// file "tray_<module>" instead of Tray's ContentProvider, so no provider needs registering.
package net.grandcentrix.tray.provider;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.TrayStorage;

public class ContentProviderStorage extends TrayStorage {
    private static final String VERSION = "__tray_version";
    private final SharedPreferences prefs;

    public ContentProviderStorage(Context context, String module, Type type) {
        super(module, type);
        // The type is ignored here: USER and DEVICE modules of one name share this file, whereas
        // Tray keeps them apart.
        prefs = context.getApplicationContext().getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
    }

    public boolean put(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }

    public int getVersion() {
        return prefs.getInt(VERSION, 0);
    }

    public boolean setVersion(int version) {
        return prefs.edit().putInt(VERSION, version).commit();
    }
}
