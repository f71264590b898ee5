/*
 * Stand-in for the China Mobile one-tap login SDK (not served): only the members the account
 * SDK calls. There is no carrier network here, so number prefetch and token requests always
 * answer "not available" (a non-zero resultCode, no number, no token); it never grants a login.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    /** resultCode for "one-tap login is not available on this device / network". */
    public static final String CODE_NOT_AVAILABLE = "200027";

    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answerNotAvailable(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answerNotAvailable(listener);
    }

    private static void answerNotAvailable(final TokenListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NOT_AVAILABLE);
            result.put("desc", "one-tap login not available");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenComplete(result));
    }
}
