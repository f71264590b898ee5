/*
 * Writes exceptions as warnings under the SDK's MTFSDK tag.
 */
package com.renvozo.finance.utils;

import android.util.Log;

/**
 * Log of the wallet SDK.
 */
public class LogUtils {

    private static final String TAG = "MTFSDK";

    public static void printStackTrace(Exception e) {
        Log.w(TAG, e);
    }
}
