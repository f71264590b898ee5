/*
 * Drives OPPO push through HeytapPushManager for channel 8 and ties the notification permission
 * request to registration. turnOnPush posts registration to the main thread and marks the channel
 * on straight away, before that post has run. When register returns without throwing it sets
 * isRegistered and runs any permission request that requestNotificationPermission deferred. The
 * SDK is initialized lazily by isSupportPush and again by initCallback, both with isDebug, which
 * stays false unless init runs first. The register callback forwards each registration id to
 * PushkitUtil.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.renvozo.pushkit.PushkitUtil;

/**
 * Oppo Push Kit
 */
public class PushChannel8 {
    private static final String MLOG_TAG = "OPPO_Log";

    public static final int CHANNEL_ID = 8;

    private static boolean isDebug;
    /**
     * Written on the main thread after register returns and read by requestNotificationPermission
     * from whatever thread calls it, hence volatile.
     */
    private static volatile boolean isRegistered = false;
    /**
     * Guards only the init call in isSupportPush; initCallback calls init separately.
     */
    private static boolean initialized = false;

    /**
     * 需要确保在PUSH初始化结束后再申请通知权限
     */
    private static Runnable requestPermissionTask;

    public static void init(Bundle appInfo) {
        isDebug = appInfo.getBoolean("debug");
        PushkitUtil.log().d(MLOG_TAG, "OPPO Push isDebuggable " + isDebug);
    }

    public static boolean requestNotificationPermission(final Context context) {
        if (context == null) {
            PushkitUtil.log().e(MLOG_TAG, "requestNotificationPermission() Context is null");
            return false;
        }

        boolean isSupport = isSupportPush(context);
        PushkitUtil.log().d(MLOG_TAG, "OPPO requestNotificationPermission(): support:" + isSupport + ", sdk-version:" + HeytapPushManager.getSDKVersion());
        if (!isSupport) {
            return false;
        }

        // Before registration the request is stored rather than made; only the last deferred
        // request is kept, and true is returned as though it had been made.
        if (!isRegistered) {
            PushkitUtil.log().e(MLOG_TAG, "Had not registered!");
            // 需要确保在PUSH初始化结束后再申请通知权限
            requestPermissionTask = new Runnable() {
                @Override
                public void run() {
                    HeytapPushManager.requestNotificationPermission();
                }
            };
            return true;
        }

        HeytapPushManager.requestNotificationPermission();
        return true;
    }

    public static void turnOnPush(final Context context) {
        if (context == null) {
            PushkitUtil.log().e(MLOG_TAG, "turnOn8 Context is null");
            return;
        }

        boolean isSupport = isSupportPush(context);
        PushkitUtil.log().d(MLOG_TAG, "OPPO Push On:" + isSupport + " " + HeytapPushManager.getSDKVersion());
        if (!isSupport) {
            return;
        }

        final String appKey = PushkitUtil.getMetaDataString(context, "OPPO_APP_KEY");
        final String appSecret = PushkitUtil.getMetaDataString(context, "OPPO_APP_SECRET");

        // Registration runs later on the main looper, so this method returns before register is
        // called and isRegistered may still be false.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initCallback(context);
                try {
                    HeytapPushManager.register(context, appKey, appSecret, pushCallback);
                    // Set only after a register call that did not throw; on SecurityException
                    // isRegistered stays false and the deferred task is kept for a later attempt.
                    isRegistered = true;

                    // need Push Initialized First
                    if (requestPermissionTask != null) {
                        requestPermissionTask.run();
                    }
                    // Cleared so each deferred permission request runs at most once.
                    requestPermissionTask = null;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    PushkitUtil.log().e(MLOG_TAG, "oppo register", e);
                }
            }
        });

        // Set immediately, whether or not the posted registration later succeeds.
        PushkitUtil.setChannelOnOff(context, CHANNEL_ID, true);
    }

    private static ICallBackResultService pushCallback;

    private static void initCallback(final Context context) {
        // The callback and the init call below happen once per process; later turnOnPush calls
        // reuse the first callback, which keeps the context it captured.
        if (pushCallback != null) {
            return;
        }

        HeytapPushManager.init(context, isDebug);

        pushCallback = new ICallBackResultService() {
            @Override
            public void onRegister(int code, String regId) {
                PushkitUtil.log().d(MLOG_TAG, "OPPO onRegister code=" + code + " id=" + regId);
                // Forwards regId whatever the code is.
                PushkitUtil.sendToken2Pushkit(context, regId, CHANNEL_ID);
            }

            @Override
            public void onUnRegister(int code) {
                PushkitUtil.log().d(MLOG_TAG, "OPPO onUnregister " + code);
            }

            @Override
            public void onGetPushStatus(int code, int status) {
            }


            @Override
            public void onSetPushTime(int code, String pushTime) {

            }

            @Override
            public void onGetNotificationStatus(int responseCode, int status) {
                PushkitUtil.log().d(MLOG_TAG, "OPPO onGetNotificationStatus code=" + responseCode + " status=" + status);
            }
        };
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e(MLOG_TAG, "turnOff8 Context is null");
            return;
        }

        if (!isSupportPush(context)) {
            return;
        }

        // turnOnPush sets this flag synchronously, so unregistering works even if the posted
        // registration has not run yet.
        if (PushkitUtil.isChannelOn(context, CHANNEL_ID)) {
            PushkitUtil.log().d(MLOG_TAG, "OPPO Push Off");
            HeytapPushManager.unRegister();
            PushkitUtil.setChannelOnOff(context, CHANNEL_ID, false);
        }
    }

    public static boolean isSupportPush(Context context) {
        // The first call initializes the SDK with the current isDebug; later calls skip it even if
        // init has since changed isDebug.
        if (!initialized) {
            HeytapPushManager.init(context, isDebug);
            initialized = true;
        }
        boolean is = HeytapPushManager.isSupportPush();
        PushkitUtil.log().d(MLOG_TAG, "isSupportPush " + is);
        return is;
    }
}
