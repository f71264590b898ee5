/*
 * Builds the SDK's storage locations. One is a private directory name that depends on the
 * environment. Another is a folder on external storage, which falls back to the app's external
 * files directory. Old SharedPreferences are opened only if their XML file already exists.
 */
package com.renvozo.library.analytics.base.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Where the SDK keeps its files: the private context directory, the shared directory on external
 * storage, and old SharedPreferences files.
 */
public final class Constants {
    private static final String TAG = "Constants";

    private Constants() {
    }

    public static class Lazy {

        /** Name of the private directory (Context.getDir) for the given environment. */
        public static String getContextDir(boolean isTest) {
            // Test and production data use separate private directories, so they never mix.
            return isTest ? "teemo_test" : "teemo";
        }

        /** Root of external storage when the app may use it, else the app's external files dir. */
        public static String getSdCardDir() {
            try {
                // Below API 30 a mounted volume is enough; from API 30 on, the app must also hold
                // all-files access.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        && (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager())) {
                    return Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            } catch (Exception e) {
                // Failures are logged and fall through to null, so callers must handle a missing
                // path.
                Log.e(TAG, "Can't get the External Storage directory path now!");
            }
            return null;
        }

        /** The SDK's shared folder on external storage, or null when there is none. */
        public static String getSdCardCommonDir(Context context, boolean isTest) {
            String path = getSdCardDir();
            // An empty or null root falls back to the app-specific external files folder, when a
            // context is available.
            if ((path == null || path.length() == 0) && context != null) {
                File dir = context.getExternalFilesDir("");
                path = dir == null ? null : dir.getAbsolutePath();
            }
            if (path == null || path.length() == 0) {
                return null;
            }
            // The result is, for example, root "/storage/emulated/0" plus "/.teemo" for
            // production, and "/teemo" for test.
            return path + File.separator + (isTest ? "teemo" : ".teemo");
        }

        public static SharedPreferences getSharedPreferencesIfExists(Context context, String name) {
            // The XML file is checked first, so a missing store returns null rather than a new
            // empty SharedPreferences object. The context must not be null.
            File file = new File(context.getApplicationInfo().dataDir + File.separator + "shared_prefs", name + ".xml");
            if (!file.exists()) {
                return null;
            }
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
