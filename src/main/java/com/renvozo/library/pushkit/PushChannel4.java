/*
 * Static on/off control for push channel 4. turnOnPush marks the channel on, forwards any stored
 * token for it to pushkit, and records the channel as on. turnOffPush clears the flag and records
 * the channel off only if it was recorded on. isTurnOn reports the in-memory flag, which lives
 * only for this process and is separate from the persisted on/off state.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.SPHelper;

public class PushChannel4 {
    public static final int CHANNEL_ID  = 4;
    public static final String KEY_TOKEN = "com_renvozo_pushkit_fcm_key_token";
    public static final String SP_NAME = "SP_PushKit";
    /**
     * Volatile so a change made on one thread is seen by readers on others.
     */
    private static volatile boolean isTurnOn = false;

    /**
     * 读取debug参数并输出日志
     */
    public static void init(Bundle bundle) {
        // A missing key yields false.
        boolean isDebuggable = bundle.getBoolean("debug");
        PushkitUtil.log().d("FCMPush isDebuggable " + isDebuggable);
    }

    /**
     * 打开当前渠道
     */
    public static void turnOnPush(Context context) {
        if (context == null) {
            PushkitUtil.log().e("turnOn4 Context is null");
            return;
        }
        PushkitUtil.log().d("FCMPush On");
        isTurnOn = true;

        String token = SPHelper.getString(context, SP_NAME, KEY_TOKEN, "");
        // Only the first nine characters at most are logged; a 20-character token logs 9
        // characters plus "...".
        PushkitUtil.log().d("FCM turnOnPush token=" + (TextUtils.isEmpty(token) ? "empty!" :
                token.substring(0, Math.min(token.length(), 9)) + "..."));
        // With no stored token nothing is forwarded, but the channel is still recorded as on.
        if (!TextUtils.isEmpty(token)) {
            PushkitUtil.sendToken2Pushkit(context, token, CHANNEL_ID);
        }

        PushkitUtil.setChannelOnOff(context, CHANNEL_ID, true);
    }

    /**
     * 关闭当前渠道
     */
    public static void turnOffPush(Context context) {
        // The flag is cleared before the null check, so a null context still marks the channel off
        // in memory while the persisted state stays unchanged.
        isTurnOn = false;
        if (context == null) {
            PushkitUtil.log().e("turnOff4 Context is null");
            return;
        }

        // Skips a redundant write and log when the channel is already recorded off.
        if (PushkitUtil.isChannelOn(context, CHANNEL_ID)) {
            PushkitUtil.setChannelOnOff(context, CHANNEL_ID, false);
            PushkitUtil.log().d("FCMPush Off");
        }
    }

    public static boolean isTurnOn() {
        return isTurnOn;
    }

}
