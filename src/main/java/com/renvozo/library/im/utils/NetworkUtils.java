/*
 * Answers whether the device has a connected active network, asking ConnectivityManager on every
 * call with nothing cached.
 */
package com.renvozo.library.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the reconnect receiver.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected; false without a ConnectivityManager.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // With no active network the info is null, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
