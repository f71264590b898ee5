/*
 * Stand-in for the vivo push SDK (not served): only the members the push kit calls. It delivers
 * nothing by itself; the receiver takes what a caller hands it.
 * Supported on vivo devices only; initialize needs the app's meta-data com.vivo.push.app_id.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    private static PushClient instance;

    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Always null here; the vivo SDK gives the registration id once the device is registered.
     */
    public String getRegId() {
        return null;
    }

    public void initialize() throws VivoPushException {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta == null || meta.get("com.vivo.push.app_id") == null) {
                throw new VivoPushException("com.vivo.push.app_id is missing");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new VivoPushException(e.getMessage());
        }
    }

    /**
     * Never calls the listener here, while the vivo SDK reports the switch result through
     * onStateChanged.
     */
    public void turnOnPush(IPushActionListener listener) {
    }

    public void turnOffPush(IPushActionListener listener) {
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
