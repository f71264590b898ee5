/*
 * Stand-in for the OPPO (Heytap / ColorOS) push SDK (not served): only the members the push kit calls.
 * It delivers nothing by itself; the services take what a caller hands them.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
