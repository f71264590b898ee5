/*
 * Stand-in for the Huawei HMS push SDK (Huawei's own repository, not served): only the members the
 * push kit calls. It delivers nothing by itself; the services and receivers take what a caller hands them.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Unlike the HMS service, this one turns no incoming push event into a call to the callbacks
 * below.
 */
public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle extras) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }
}
