/*
 * Runs an AsyncTask on the shared thread pool above API 10, falling back to plain execute on older
 * levels.
 */
package com.renvozo.library.util;

import android.os.AsyncTask;
import android.os.Build;

public class VerifyManager {
	public static void AsyncTaskExecute(AsyncTask task, Object... params) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}
}
