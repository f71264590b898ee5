/*
 * Hooks OPPO data message delivery only to log each call, then lets the superclass handle the
 * message unchanged.
 */
package com.renvozo.library.pushkit;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.renvozo.pushkit.PushkitUtil;

/**
 * Oppo push, receive the data transmission messages from Oppo server
 */
public class OPPOAppPushService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        PushkitUtil.log().d("OPPO_Log", "OPPOAppPushService processMessage");
        // Delegating keeps the SDK's own handling; nothing in the message is read here.
        super.processMessage(context, dataMessage);
    }
}
