/*
 * Holds the SDK's preference file names, mode names, directory names and endpoint URLs. It also
 * holds Lazy helpers that find the app data directory, a directory on external storage, and
 * shared-preferences files. getSdCardCommonDir builds on getSdCardDir, which tries the external
 * storage root first and then the app's own external files directory from TeemoContext.
 */
package com.renvozo.library.analytics.sdk.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class Constants {

	private static final String TAG = "[TeemoLog-Constants]";

	/**
	 * The suffix is declared further down but is a compile-time constant, so this still gives
	 * "SharePrefs.mo".
	 */
	static final String FILE_NAME_SHARED_PREFERENCES = "SharePrefs" + Constants.FILE_NAME_PREFERENCES_SUFFIX;
	static final String FILE_NAME_PRIVATIZED_PREFERENCES = "TeemoPrefs" + Constants.FILE_NAME_PREFERENCES_SUFFIX;
	static final String TEEMO_MODE_IMMEDIATE_DEBUG = "immediate_debug";
	static final String TEEMO_MODE_INTERNAL_TEST = "internal_test";

	public static boolean sIsTest = false;

	/**
	 * This is computed once when the class is initialized, just after sIsTest is set to false, so
	 * later changes to sIsTest do not affect it.
	 */
	static final String CONTEXT_DIR = sIsTest ? "teemo_test" : "teemo";

	static final String FILE_NAME_PREFERENCES_SUFFIX = ".mo";
	/**
	 * 日志文件 名称后缀
	 */
	static final String LOG_FILE_NAME_PREFERENCES_SUFFIX = ".log";

	static final String URL_UPLOAD = "https://collector.example/plain";
	static final String TEST_URL_DEBUG_UPLOAD = "https://test-debug-collector.example/plain";
	static final String URL_DEBUG_UPLOAD = "https://debug-collector.example/plain";
	/**
	 * The three %s placeholders take the app key, app version and SDK version in that order.
	 */
	static final String URL_CLOUD_CONTROL = "https://collector.example/control?app_key=%s&app_version=%s&sdk_version=%s";
	static final String URL_AB_SDK = "https://ab.example/ab_allot";
	static final String URL_EMERGENCY_CLOUD_CONTROL = "https://collector.example/urgent_control?app_key=%s";

	static final String URL_QUERY_GID_INFO = "https://gid-query.example/info/sdk/query";

	static final String URL_GID_REFRESH = "https://gid.example/refresh_gid";

	public static class Lazy {

		/**
		 * The first call caches this value, so any context passed on later calls is ignored.
		 */
		private static String DATA_DIR;

		public static String getDataDir(Context context) {
			if (DATA_DIR == null) {
				DATA_DIR = context.getApplicationInfo().dataDir;
			}
			return DATA_DIR;
		}

		/**
		 * 检测SD卡是否存在
		 */
		public static boolean isSdCardExist() {
			try {
				// Only the MEDIA_MOUNTED state counts, so storage mounted read-only gives false.
				return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			} catch (Exception e) {
				Log.e(TAG,
						"SDCard may not be mounted now! or app can't get the access to check external storage state!");
				return false;
			}
		}

		/**
		 * English: obtain SD card directory
		 * <p>
		 * 获取SD卡根目录
		 *
		 * @return Returns<ul> <li>if SD card exists return the path of sd card root directory</li> <li>else, the
		 * app's external files directory, or null</li></ul>
		 */
		public static String getSdCardDir() {
			// Below API 30 a mounted card is enough. From API 30 on, the app also needs all-files
			// access, checked with isExternalStorageManager, to use the root.
			if (Build.VERSION.SDK_INT < 30) {
				try {
					if (isSdCardExist()) {
						return Environment.getExternalStorageDirectory().getAbsolutePath();
					}
				} catch (Exception e) {
					Log.e(TAG, "Can't get the External Storage directory path now!");
				}
			} else {
				try {
					if (isSdCardExist() && Environment.isExternalStorageManager()) {
						return Environment.getExternalStorageDirectory().getAbsolutePath();
					}
				} catch (Exception e) {
					Log.e(TAG, "Can't get the External Storage directory path now!");
				}
			}

			// As a fallback it uses the app's own external files directory. If that is null,
			// getAbsolutePath throws, the error is caught, and the method returns null.
			try {
				TeemoContext context = TeemoContext.instance();
				if (context != null && context.getContext() != null) {
					return context.getContext().getExternalFilesDir("").getAbsolutePath();
				}
			} catch (Exception e) {
				Log.e(TAG, "Unknown exception of getExternalFilesDir:" + e.toString());
			}
			return null;
		}

		/**
		 * English: get the public commonly path of sdcard
		 * <p>
		 * 获取SD卡 统一来源目录
		 *
		 * @return return the path <br/> or null.
		 */
		public static String getSdCardCommonDir() {
			String path = getSdCardDir();
			if (path != null && path.length() != 0) {
				// For example, "/storage/emulated/0" becomes "/storage/emulated/0/.teemo". In test
				// mode the folder is "teemo", without the leading dot.
				return path + File.separator + (Constants.sIsTest ? "teemo" : ".teemo");
			}
			return null;
		}

		public static File getSharedPrefsFile(Context context, String name) {
			// The result is <dataDir>/shared_prefs/<name>, and the caller adds any extension.
			final String dataDir = getDataDir(context) + File.separator + "shared_prefs";
			return new File(dataDir, name);
		}

		public static SharedPreferences getSharedPreferencesIfExists(Context context, String name) {
			// The name is given without ".xml". This returns null for a preferences file that does
			// not exist on disk, instead of opening an empty one.
			if (!getSharedPrefsFile(context, name + ".xml").exists()) {
				return null;
			}
			return context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
	}
}
