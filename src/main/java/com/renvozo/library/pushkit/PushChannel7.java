/*
 * Registers and unregisters Meizu push for channel 7 with PushManager, using the app id and key
 * read from manifest meta-data through PushkitUtil. turnOnPush reports any push id saved from an
 * earlier registration, and turnOffPush unregisters only when PushkitUtil's flag shows the channel
 * on.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.PushkitUtil;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * MeiZu Push Kit
 */
public class PushChannel7 {

    public static void init(Bundle appInfo) {
        boolean isDebuggable = appInfo.getBoolean("debug");
        PushkitUtil.log().d("MeiZu Push isDebuggable " + isDebuggable);
    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOn7 Context is null");
            return;
        }

        // The int id is turned into a String for PushManager; meta-data 123456 is sent as
        // "123456".
        int appId = PushkitUtil.getMetaDataInt(context, "MEIZU_APP_ID");
        String appKey = PushkitUtil.getMetaDataString(context, "MEIZU_APP_KEY");

        // Read before register, so this is an id from an earlier registration, not from the call
        // below; empty means none yet.
        String pushId = PushManager.getPushId(context);
        PushkitUtil.log().d("MeiZuPush turnOn, " + (TextUtils.isEmpty(pushId) ? "no token" : ("token=" + pushId)));

        PushManager.register(context, Integer.toString(appId), appKey);

        if (!TextUtils.isEmpty(pushId)) {
            PushkitUtil.sendToken2Pushkit(context, pushId, 7);
        }

        PushkitUtil.setChannelOnOff(context, 7, true);
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOff7 Context is null");
            return;
        }

        if (PushkitUtil.isChannelOn(context, 7)) {
            PushkitUtil.log().d("MeiZuPush Off");

            int appId = PushkitUtil.getMetaDataInt(context, "MEIZU_APP_ID");
            String appKey = PushkitUtil.getMetaDataString(context, "MEIZU_APP_KEY");
            // Unregistering takes the same credentials as registering, so they are read again
            // here.
            PushManager.unRegister(context, Integer.toString(appId), appKey);

            PushkitUtil.setChannelOnOff(context, 7, false);
        }
    }

    public static void clearNotification(Context context) {
        PushkitUtil.log().d("MeiZuPush clearNotification");
        PushManager.clearNotification(context);
    }

    public static boolean isSupportPush(Context context) {
        // Support depends on the SDK's device brand check.
        return MzSystemUtils.isMeizu(context);
    }

}
