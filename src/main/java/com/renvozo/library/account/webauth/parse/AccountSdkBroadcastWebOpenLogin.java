/*
 * Handles the web open-login command by posting its "callbackEvent" string, unchanged, as an
 * AccountSdkWebOpenLoginEvent on the default EventBus; a missing or empty value returns false and
 * posts nothing.
 */
package com.renvozo.library.account.webauth.parse;

import android.text.TextUtils;

import com.renvozo.library.account.event.AccountSdkWebOpenLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AccountSdkBroadcastWebOpenLogin extends AccountSdkBroadcastDataParse {

    private static final String CALL_BACK_EVENT = "callbackEvent";

    @Override
    public boolean parse(JSONObject json) {
        if (json != null) {
            String data = json.optString(CALL_BACK_EVENT);
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            dealJsWithAction(data);
            return true;
        } else {
            return false;
        }
    }

    private void dealJsWithAction(String data) {
        EventBus.getDefault().post(new AccountSdkWebOpenLoginEvent(data));
    }


}
