/*
 * Handles Huawei HMS push callbacks and forwards them to PushkitUtil under CHANNEL_ID 6. It
 * forwards the token from onToken and passthrough bytes from onPushMsg decoded as UTF-8. When a
 * notification is opened or one of its buttons is clicked, it forwards the "payload" field of the
 * first object in the JSON array held in the "pushMsg" extra. Passthrough messages go out with the
 * first boolean false and clicked notifications with true. onPushState only logs.
 */
package com.renvozo.library.pushkit.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.renvozo.pushkit.PushkitUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * HuaweiPushReceiver
 * <p>
 * 华为推送回调
 */

public class HuaweiPushReceiver extends PushReceiver {
    public static final int CHANNEL_ID = 6;

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String content = "HMS onToken() token=" + token;
        PushkitUtil.log().d(content);
        PushkitUtil.sendToken2Pushkit(context, token, CHANNEL_ID);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        // msg stays null if decoding throws, and the emptiness check below then returns before
        // anything is forwarded.
        String msg = null;
        try {
            msg = new String(bytes, "UTF-8");
        } catch (Exception e) {
            PushkitUtil.log().e("HMS onPushMsg" + CHANNEL_ID, e);
        }

        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        PushkitUtil.log().d("HMS onPushMsg" + CHANNEL_ID + " " + msg);

        PushkitUtil.sendPayload2Puskit(context, msg, CHANNEL_ID, false, true);
        // false is returned both after forwarding and when the message was empty.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {

        PushkitUtil.log().d("HMS onEvent " + event.name()+"  extras "+extras);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when "pushNotifyId" is absent and is treated as meaning there is no
            // notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(
                                Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
//得到透传内容
            String payload = null;
            try {
                // The expected shape is an array such as [{"payload":"..."}]; a malformed array or
                // a missing "payload" field throws JSONException, leaves payload null and skips
                // forwarding.
                payload = new JSONArray(content).getJSONObject(0).getString("payload");
            } catch (JSONException e) {
                PushkitUtil.log().e("HMS onEvent" + CHANNEL_ID, e);
            }

            if (!TextUtils.isEmpty(payload)) {
                PushkitUtil
                        .sendPayload2Puskit(context, payload, CHANNEL_ID, true, true);
            }

        }
        // The superclass is called after the click handling, and for every event type.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "HMS onPushState " + (pushState ? "Connected" : "Disconnected");
            PushkitUtil.log().d(content);
        } catch (Exception e) {
            PushkitUtil.log().e("HMS onPushState " + CHANNEL_ID, e);
        }
    }

}
