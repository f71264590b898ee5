/*
 * Registers one process-wide receiver for connectivity changes. Each time a change leaves a
 * network usable according to NetworkUtils.isNetworkEnable, it asks Apm to retry its cache.
 */
package com.renvozo.library.optimus.apm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renvozo.library.optimus.apm.utils.NetworkUtils;

/**
 * Connectivity receiver started when uploads are limited to Wi-Fi: on reconnect the cached
 * uploads are tried again.
 */
class ConnectStateReceiver extends BroadcastReceiver {
    private static volatile ConnectStateReceiver sReceiver;

    static void initial(Context context) {
        // Repeated calls and a null context do nothing. The lock plus the volatile field mean two
        // threads cannot register two receivers.
        if (sReceiver != null || context == null) {
            return;
        }
        synchronized (ConnectStateReceiver.class) {
            if (sReceiver == null) {
                sReceiver = new ConnectStateReceiver();
                context.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast also fires when the network goes down; this check skips those.
        if (NetworkUtils.isNetworkEnable(context)) {
            Apm.checkApmActiveCache();
        }
    }
}
