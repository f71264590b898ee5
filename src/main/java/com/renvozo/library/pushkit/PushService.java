/*
 * Extends the mcssdk push service to log incoming command and app messages. Each override runs the
 * base handling first, then calls checkShowLog with the context and logs the message's fields.
 */
package com.renvozo.library.pushkit;

import android.content.Context;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.renvozo.pushkit.PushkitUtil;

public class PushService extends com.coloros.mcssdk.PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        // This override passes the application context, while the app-message override passes the
        // context it was given.
        PushkitUtil.checkShowLog(context.getApplicationContext());
        PushkitUtil.log().d("processMsg[cmd] " + commandMessage.getCommand()
                + " type=" + commandMessage.getType()
                + " respCode=" + commandMessage.getResponseCode()
                + " content=" + commandMessage.getContent()
                + " params=" + commandMessage.getParams());
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        String content = appMessage.getContent();
        String rule = appMessage.getRule();
        PushkitUtil.checkShowLog(context);
        // Logs the whole message along with its content and rule.
        PushkitUtil.log().d("processMsg[app] " + appMessage.toString() + " content=" + content + " ruel=" + rule);
    }
}
