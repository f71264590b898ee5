/*
 * Reads facts about the running app: a manifest meta-data value, the version name, and the
 * device's Android id. Each call queries the PackageManager or the secure settings again; nothing
 * is cached.
 */
package com.renvozo.skin.doctor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Facts about the installed app: manifest meta-data, version, and the device id it reports.
 */
public class ApplicationUtils {

    /**
     * The application's meta-data value under key, as text. Throws when the package cannot be read
     * or the key is missing.
     */
    public static String getApplicationMetaData(Context context, String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // A null bundle means the manifest has no meta-data at all. Both cases raise an unchecked
        // exception, not the declared NameNotFoundException.
        if (info.metaData == null || !info.metaData.containsKey(key)) {
            throw new IllegalStateException("no meta-data " + key);
        }
        // String.valueOf turns non-text values into text, so an integer 12 comes back as "12".
        return String.valueOf(info.metaData.get(key));
    }

    /** The version name, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's Android id; null when the system has none. */
    public static String getSoleDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
