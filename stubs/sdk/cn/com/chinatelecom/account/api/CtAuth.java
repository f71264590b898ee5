/*
 * Stand-in for the China Telecom one-tap login SDK (not served): only the members the account
 * SDK calls. There is no carrier network here, so the pre-login always answers "not available"
 * (a non-zero result, no number, no access code); it never grants a login.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    /** result for "one-tap login is not available on this device / network". */
    public static final int RESULT_NOT_AVAILABLE = 80800;

    private static CtAuth instance;
    private TraceLogger logger;

    private CtAuth() {
    }

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger traceLogger) {
        this.logger = traceLogger;
    }

    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        if (logger != null) {
            logger.info("CtAuth", "requestPreLogin: not available");
        }
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("result", RESULT_NOT_AVAILABLE);
            result.put("msg", "one-tap login not available");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result.toString()));
    }
}
