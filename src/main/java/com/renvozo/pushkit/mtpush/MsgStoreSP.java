/*
 * Keeps pushed messages in a key-value store named SP_NAME, one entry per key, so a repeated key
 * overwrites; SleepInterceptor stores each held payload under its push id. Every method needs
 * PushkitConst.applicationContext: without it, writes and clears do nothing and getAllMsgs returns
 * null.
 */
package com.renvozo.pushkit.mtpush;

import android.content.Context;

import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.SPHelper;

import java.util.Map;

public class MsgStoreSP {

    public static String SP_NAME = "mt.push.msg.store";

    public static void addMsg(String key, String msg) {
        Context context = PushkitConst.applicationContext;
        if (context == null) {
            return;
        }

        SPHelper.putString(context, SP_NAME, key, msg);
    }

    public static Map<String, ?> getAllMsgs() {
        Context context = PushkitConst.applicationContext;
        if (context == null) {
            return null;
        }

        return SPHelper.getAll(context, SP_NAME);
    }

    public static void clear(String key) {
        Context context = PushkitConst.applicationContext;
        if (context == null) {
            return;
        }
        SPHelper.clear(context, SP_NAME, key);
    }

}
