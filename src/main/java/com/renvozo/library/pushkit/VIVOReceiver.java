/*
 * Connects vivo push SDK callbacks to PushkitUtil, tagging both with channel 9, the same value
 * VIVOPushActivity uses. A clicked notification's skip content and params go out as a payload, and
 * a newly received registration id goes out as a token.
 */
package com.renvozo.library.pushkit;

import android.content.Context;

import com.renvozo.pushkit.PushkitUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // PushkitUtil receives the application context here rather than whatever context the SDK
        // passed in.
        context = context.getApplicationContext();
        PushkitUtil.log().d("vivo onNotificationClicked " + msg.getSkipContent());
        PushkitUtil.sendPayload2Puskit(context, msg.getSkipContent(), 9, true, true, msg.getParams());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushkitUtil.log().d("vivo onReceiveRegId " + regId);
        PushkitUtil.sendToken2Pushkit(context, regId, 9);
    }
}
