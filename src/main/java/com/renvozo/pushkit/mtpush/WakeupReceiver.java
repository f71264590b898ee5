/*
 * Handles a broadcast by starting WakeupService, but only when PushkitUtil.isChannelOn(context, 5)
 * is true and the network is connected; otherwise it returns without doing anything.
 */
package com.renvozo.pushkit.mtpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.PushkitUtil;

public class WakeupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();

        final boolean isChannelOn = PushkitUtil.isChannelOn(appContext, 5);
        if (!isChannelOn) {
            PushkitUtil.log().e("return, isPushOn=false");
            return;
        }

        //如果没有网络，不启动

        if(!PushkitUtil.checkNetConnection(appContext)){
            return;
        }

        // The tag reaches goMTPush only in startService's fallback path.
        WakeupService.startService(appContext,"wakeupReceiver");
    }
}
