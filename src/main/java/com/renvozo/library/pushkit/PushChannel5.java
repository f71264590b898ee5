/*
 * Thin front for MTPushManager on channel 5: init records the debug flag from appInfo, and the
 * turn on and off calls pass the context, plus that flag when turning on, to the manager.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

public class PushChannel5 {
    /**
     * Defaults to false, so turnOnPush before init passes false.
     */
    private static boolean isDebug;

    public static void init(Bundle appInfo) {
        isDebug = appInfo.getBoolean("debug");
        PushkitUtil.log().d("MTPush isDebuggable " + isDebug);
    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOn5 Context is null");
            return;
        }
        MTPushManager.getInstance().notifyTurnOnPush(context, isDebug);
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOff5 Context is null");
            return;
        }
        // Unlike the other channels, no PushkitUtil on/off flag is checked or set here.
        MTPushManager.getInstance().notifyTurnOffPush(context);
    }
}
