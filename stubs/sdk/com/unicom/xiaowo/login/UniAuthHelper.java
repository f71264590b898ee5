/*
 * Stand-in for the China Unicom one-tap login SDK (not served): only the members the account
 * SDK calls. There is no carrier network here, so the access-code request always answers "not
 * available" (a non-zero resultCode, no number, no code); it never grants a login.
 */
package com.unicom.xiaowo.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAuthHelper {
    /** resultCode for "one-tap login is not available on this device / network". */
    public static final String CODE_NOT_AVAILABLE = "1";

    private static UniAuthHelper instance;
    private boolean logger;

    private UniAuthHelper() {
    }

    public static synchronized UniAuthHelper getInstance() {
        if (instance == null) {
            instance = new UniAuthHelper();
        }
        return instance;
    }

    /**
     * Empty in this stub, so the app id and secret are dropped, unlike the carrier SDK, which
     * keeps them for its later requests.
     */
    public void init(Context context, String appId, String appSecret) {
    }

    public void enableLogger(boolean enable) {
        this.logger = enable;
    }

    /**
     * The timeout is ignored and no request is made, whereas the carrier SDK asks its server for
     * an access code over the mobile network.
     */
    public void getAccessCode(int timeoutMs, final ResultListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NOT_AVAILABLE);
            result.put("resultMsg", "one-tap login not available");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result.toString()));
    }
}
