/*
 * Receives Huawei push callbacks and hands tokens and notification payloads to PushkitUtil under
 * channel 6. Tokens from either onNewToken overload go to sendToken2Pushkit. Incoming messages are
 * logged field by field and forwarded to sendPayload2Puskit only when they carry a notification.
 * Send results are only logged.
 */
package com.renvozo.library.pushkit;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.renvozo.pushkit.PushkitUtil;

/**
 * HMS 推送
 */
public class HMSPushService extends HmsMessageService {
    private static final String TAG = "HMSPushService";

    /**
     * Same number as the literal 6 that PushChannel6 uses for tokens it fetches itself, so both
     * paths report under one channel.
     */
    public static final int CHANNEL_ID = 6;

    @Override
    public void onNewToken(String token) {
        PushkitUtil.log().d(TAG, "received refresh token:" + token);

        // Unlike the Bundle overload, this one forwards the token even when it is empty or null.
        PushkitUtil.sendToken2Pushkit(this, token, CHANNEL_ID);
    }

    @Override
    public void onNewToken(String token, Bundle extras) {
        PushkitUtil.log().d(TAG, "have received refresh token " + token);
        // Empty or null tokens are logged but not forwarded.
        if (!TextUtils.isEmpty(token)) {
            PushkitUtil.sendToken2Pushkit(this, token, CHANNEL_ID);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushkitUtil.log().i(TAG, "onMessageReceived is called");
        if (message == null) {
            PushkitUtil.log().e(TAG, "Received message entity is null!");
            return;
        }

        // Collect data sent from the app server.

        PushkitUtil.log().i(TAG,
                "getCollapseKey: " + message.getCollapseKey() +
                        "\n getData: " + message.getData() + "\n getFrom: " + message.getFrom() +
                        "\n getTo: " + message.getTo() + "\n getMessageId: " + message.getMessageId() +
                        "\n getOriginalUrgency: " + message.getOriginalUrgency() +
                        "\n getUrgency: " + message.getUrgency() + "\n getSendTime: " + message.getSentTime() +
                        "\n getMessageType: " + message.getMessageType() +
                        "\n getTtl: " + message.getTtl());

        String payload = message.getData();

        // Data-only messages with no notification part are logged above but never forwarded; for
        // notification messages the payload is the data string, which may be empty.
        if (message.getNotification() != null) {
            boolean isForeground = false;
            // Marks the payload as arriving in the background rather than from a click, and as
            // private; the whole RemoteMessage goes along as the last argument.
            boolean isPrivate = true;
            PushkitUtil.sendPayload2Puskit(this, payload, CHANNEL_ID, isForeground, isPrivate, message);
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        PushkitUtil.log().i(TAG, "onMessageSent called, Message id:" + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        PushkitUtil.log().i(TAG, "onSendError called, message id:" + msgId + ", ErrCode:"
                + ((SendException) exception).getErrorCode() + ", description:" + exception.getMessage());
    }
}
