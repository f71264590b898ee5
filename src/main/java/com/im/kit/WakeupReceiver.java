/*
 * Relaunches the IM engine, without a process restart, on connectivity broadcasts and on a custom
 * reconnect action, but only after an IP list has been saved. For connectivity changes it
 * remembers the last network state in a static field and relaunches only when the network goes
 * from disconnected to connected. The reconnect action relaunches whenever the network is up.
 */
package com.im.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.library.im.IEngine;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.utils.IMDoggy;
import com.renvozo.library.im.utils.NetworkUtils;
import com.renvozo.library.im.utils.SPHelper;

public class WakeupReceiver extends BroadcastReceiver {

    /**
     * Null until the first connectivity broadcast; it is static, so every receiver instance shares
     * it.
     */
    private static Boolean isNetworkConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        IEngine iEngine = IM.getInstance().getIMEngine();
        if (iEngine == null) {
            IMDoggy.log().d("im.kit wakeupReceive getIMEngine null");
            return;
        }
        Context appContext = context.getApplicationContext();
        String action = intent != null ? intent.getAction() : "";

        // An empty `ip_json` means the engine has not yet stored an IP list, so there is nothing
        // to reconnect to.
        String json = SPHelper.getString(IM.getInstance().getContext(), "im.mt", "ip_json", "");
        if (TextUtils.isEmpty(json)) {
            IMDoggy.log().d("wakeup receiver return. Have not been launch yet.");
            return;
        }

        IMDoggy.log().d("wakeupReceive " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The first broadcast has no earlier state to compare with, so it only records the
            // current one.
            if (isNetworkConnected == null) {
                isNetworkConnected = NetworkUtils.isNetworkConnected(appContext);
            } else {
                boolean isLastConnected = isNetworkConnected.booleanValue();
                isNetworkConnected = NetworkUtils.isNetworkConnected(appContext);
                // A change from false to true relaunches; true followed by true, or any change to
                // false, does not.
                if (!isLastConnected && isNetworkConnected) {
                    IMDoggy.log().d("onReceive# network connected. try to connect socket");
                    IM.getInstance().getIMEngine().launch(appContext, false);
                }
            }

        } else if ("action.reconnect.socket".equals(action)) {
            if (NetworkUtils.isNetworkConnected(appContext)) {
                IMDoggy.log().d("onReceive# network connected. reconnect socket");
                IM.getInstance().getIMEngine().launch(appContext, false);
            }
        }
    }
}
