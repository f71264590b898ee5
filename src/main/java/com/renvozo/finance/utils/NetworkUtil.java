/*
 * Reports connectivity from the ConnectivityManager's active network, through one shared lookup
 * helper.
 */
package com.renvozo.finance.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.finance.MTFSDK;

/**
 * Network state for the wallet requests.
 */
public class NetworkUtil {

    private static NetworkInfo activeInfo(Context context) {
        // A null context or a missing manager both count as no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        // Uses the SDK's application context, so callers pass none.
        NetworkInfo info = activeInfo(MTFSDK.getApplicationContext());
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", or "none". */
    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than TYPE_WIFI is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
