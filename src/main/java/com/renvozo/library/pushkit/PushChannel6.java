/*
 * Turns Huawei push on and off for channel 6. turnOnPush enables the SDK's auto-init, reads the
 * app id from the AGConnect config, requests a token for it, forwards a non-empty token to
 * PushkitUtil and then marks the channel on; HMSPushService forwards later token refreshes under
 * the same channel. Every entry point is static, and the lazily created singleton holds only a
 * HuaweiApiClient field.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.trace.TracePool;

/**
 * 华为推送 Huawei Push Kit
 */
public class PushChannel6 {

    private HuaweiApiClient huaweiApiClient;

    private static volatile PushChannel6 instance = null;

    /**
     * Double-checked locking: instance is volatile so a thread that sees it non-null also sees a
     * fully built object, and the lock lets only one instance be created.
     */
    public static PushChannel6 getInstance() {
        if (instance == null) {
            synchronized (PushChannel6.class) {
                if (instance == null) {
                    instance = new PushChannel6();
                }
            }
        }
        return instance;
    }

    public static void init(Bundle appInfo) {
        boolean isDebuggable = appInfo.getBoolean("debug");
        PushkitUtil.log().d("HMS isDebuggable " + isDebuggable);
    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOn6 Context is null");
            // Records the failure with TracePool as well as in the log.
            TracePool.traceMessage("Context_Null");
            return;
        }

        PushkitUtil.log().d("HMS turnOn");

        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
        try {
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            PushkitUtil.log().i("get appId from context:" + appId);
            //requesting token by Push kit
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            PushkitUtil.log().i("get token:" + token);
            if (!TextUtils.isEmpty(token)) {
                PushkitUtil.log().i("sending token to server. token:" + token);
                PushkitUtil.sendToken2Pushkit(context, token, 6);
            }
        } catch (ApiException e) {
            e.printStackTrace();
            // On failure the channel is still marked on below, so turnOffPush will still act.
            TracePool.traceMessage("Huawei_Excep");
        }

        PushkitUtil.setChannelOnOff(context, 6, true);
    }


    public static void turnOffPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOff6 Context is null");
            return;
        }
        // Auto-init is switched off on every call, even when the flag already shows the channel
        // off.
        HmsMessaging.getInstance(context).setAutoInitEnabled(false);
        if (PushkitUtil.isChannelOn(context, 6)) {
            PushkitUtil.log().d("HMS turnOff");
            PushkitUtil.setChannelOnOff(context, 6, false);
        }
    }

    public static boolean isSupportPush(Context context) {
        // Reports support for every device without any check.
        return true;
    }
}
