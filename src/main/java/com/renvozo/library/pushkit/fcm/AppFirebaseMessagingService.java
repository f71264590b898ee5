/*
 * Passes Firebase Cloud Messaging callbacks on to PushkitUtil under channel id 4. When the service
 * is created and when the token is refreshed, it forwards the registration token. For each
 * received message, it forwards the "message" entry of the data map as payload. onNewToken first
 * saves the token in the "SP_PushKit" preferences and forwards it only when
 * PushChannel4.isTurnOn() is true, while onCreate forwards any non-empty token without that check.
 * The remaining callbacks only log or defer to the superclass.
 */
package com.renvozo.library.pushkit.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvozo.library.pushkit.PushChannel4;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.SPHelper;

import java.util.Map;

/**
 * Firebase推送服务.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        // token stays null if getToken throws IllegalStateException, which is caught and logged so
        // that service creation still completes.
        String token = null;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            PushkitUtil.log().d("fcmMsgService", e);
        }

        // Only the first nine characters go to the log, so a 152-character token logs as those
        // nine plus "...", and a null or empty token logs as "empty!".
        Log.d("MLog", "AppFirebaseMessagingService token=" + (TextUtils.isEmpty(token) ? "empty!"
                : (token.substring(0, Math.min(token.length(), 9)) + "...")));

        // With no token yet, nothing is forwarded here; a token issued later reaches PushkitUtil
        // through onNewToken.
        if (!TextUtils.isEmpty(token)) {
            PushkitUtil.sendToken2Pushkit(getApplicationContext(), token, 4);
        }
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        Log.e("MLog", "AppFirebaseMessagingService.onSendError=" + msgId, e);
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MLog", "AppFirebaseMessagingService " + "onTokenRefresh, token=" + (
            TextUtils.isEmpty(token) ? "empty!" : (token.substring(0, Math.min(token.length(), 9)) + "...")));
        // The token is saved before the on/off check, so it is stored even when forwarding is
        // skipped.
        SPHelper.putString(getApplicationContext(), "SP_PushKit", "com_renvozo_pushkit_fcm_key_token",
                token);
        if (PushChannel4.isTurnOn()) {
            PushkitUtil.sendToken2Pushkit(getApplicationContext(), token, 4);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map data = remoteMessage.getData();
        if (data != null) {
            // If the data has no "message" key, result is null and that null is still passed on as
            // the payload.
            String result = (String) data.get("message");
            PushkitUtil.log().d("firebase onMessageReceived result = " + result);
            PushkitUtil
                    .sendPayload2Puskit(getApplicationContext(), result, 4, false, true);
        } else {
            PushkitUtil.log().d("firebase onMessageReceived null  Map = " + data);
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        PushkitUtil.log().d("firebase onMsgSent=" + msgId);
    }
}
