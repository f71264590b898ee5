/*
 * Turns Xiaomi push on and off for channel 2 through MiPushClient and reports the registration id
 * to PushkitUtil. init must run before turnOnPush for debug logging, because init only builds the
 * logger and turnOnPush installs it into the SDK. PushkitUtil's per-channel on/off flag gates
 * turnOffPush, so disabling does nothing unless turnOnPush has marked the channel on.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.pushkit.PushkitUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * XiaoMi Push Utilities
 */
public class PushChannel2 {

    /**
     * Stays null unless init saw debug true; this class never clears it, so a later init with
     * debug false leaves it in place.
     */
    private static LoggerInterface newLogger = null;

    public static void init(Bundle appInfo) {
        boolean isDebuggable = appInfo.getBoolean("debug");
        PushkitUtil.log().d("XiaoMi Push isDebuggable " + isDebuggable);
        if (isDebuggable) {
            newLogger = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // Ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    // Sends SDK log lines to Android's log under a fixed tag.
                    Log.d("PushChannel2", content, t);
                }

                @Override
                public void log(String content) {
                    Log.d("PushChannel2", content);
                }
            };
        }
    }

    public static void turnOnPush(final Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOn2 Context is null");
            return;
        }
        // 使用 Mi Push SDK 的 setLogger 函数自定义的日志类
        if (newLogger != null) {
            Logger.setLogger(context, newLogger);
        }

        // An id saved from an earlier registration is reported at once; empty means the device has
        // not registered yet.
        String regId = MiPushClient.getRegId(context);
        PushkitUtil.log().d("XiaoMiPush 3.6.18 On regId = " + regId);

        if (!TextUtils.isEmpty(regId)) {
            PushkitUtil.sendToken2Pushkit(context, regId, 2);
        }

        // App id and key come from PushkitUtil; the id from this registration is not read here.
        MiPushClient.registerPush(context, PushkitUtil.getMiAppId(context), PushkitUtil.getMiAppKey(context));

        MiPushClient.enablePush(context);
        // Marks channel 2 on so that turnOffPush will later act.
        PushkitUtil.setChannelOnOff(context, 2, true);
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOff2 Context is null");
            return;
        }
        // Skips disabling when the flag is off, for example when turnOffPush comes without a prior
        // turnOnPush.
        if (PushkitUtil.isChannelOn(context, 2)) {
            PushkitUtil.log().d("XiaoMiPush Off");
            MiPushClient.disablePush(context);
            PushkitUtil.setChannelOnOff(context, 2, false);
        }
    }

    public static void clearNotification(Context context) {
        PushkitUtil.log().d("XiaoMiPush clearNotification");
        MiPushClient.clearNotification(context);
    }

    public static boolean isSupportPush(Context context) {
        return MiPushClient.shouldUseMIUIPush(context);
    }

}
