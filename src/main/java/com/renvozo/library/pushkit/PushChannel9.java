/*
 * Turns vivo push on and off for channel 9 through PushClient, sharing one lazily created listener
 * that only logs result codes. turnOnPush reports any registration id already held, initializes
 * the client and asks for push to be turned on. turnOffPush acts only when PushkitUtil's flag
 * shows channel 9 on, then clears that flag.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.PushkitUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

/**
 * Vivo Push Kit
 */
public class PushChannel9 {

    public static final int CHANNEL_ID = 9;

    public static void init(Bundle appInfo) {
        boolean isDebuggable = appInfo.getBoolean("debug");
        PushkitUtil.log().d("vivo Push isDebuggable " + isDebuggable);
    }

    public static void turnOnPush(final Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOn9 Context is null");
            return;
        }

        String version = PushClient.getInstance(context).getVersion();
        PushkitUtil.log().d("vivo Push On : " + version);

        // Read before initialize, so it is an id from an earlier registration; empty means none
        // yet and nothing is sent.
        String regId = PushClient.getInstance(context).getRegId();

        if (!TextUtils.isEmpty(regId)) {
            PushkitUtil.sendToken2Pushkit(context, regId, CHANNEL_ID);
        }

        try {
            PushClient.getInstance(context).initialize();
        } catch (VivoPushException e) {
            // An initialization failure is only logged; turning push on is still requested below.
            PushkitUtil.log().e("vivo Push init fail " + e);
        }
        PushClient.getInstance(context).turnOnPush(getListener());
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOff9 Context is null");
            return;
        }

        if (PushkitUtil.isChannelOn(context, CHANNEL_ID)) {
            PushkitUtil.log().d("vivo Push Off");
            PushClient.getInstance(context).turnOffPush(getListener());

            // The flag is cleared right after asking to turn off, without waiting for the
            // listener's result code.
            PushkitUtil.setChannelOnOff(context, CHANNEL_ID, false);
        }
    }

    /**
     * Public and mutable; getListener creates it only when null, so one instance serves both
     * turning on and turning off.
     */
    public static IPushActionListener listener;

    public static IPushActionListener getListener() {
        if (listener != null) {
            return listener;
        }

        listener = new IPushActionListener() {
            @Override
            public void onStateChanged(int responseCode) {
                PushkitUtil.log().d("vivo stateChanged=" + responseCode);
            }
        };
        return listener;
    }

    public static boolean isSupportPush(Context context) {
        // The device check is left to the SDK.
        return PushClient.getInstance(context).isSupport();
    }
}
