/*
 * Stand-in for the Huawei HMS push SDK (Huawei's own repository, not served): only the members the
 * push kit calls. It delivers nothing by itself; the services and receivers take what a caller hands them.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static HmsMessaging instance;
    private boolean autoInitEnabled;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        // Only stores the flag here, where HMS also applies for a token by itself once auto-init
        // is enabled.
        autoInitEnabled = enable;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
