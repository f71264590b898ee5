/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served: the members the sharing
 * library calls. Sign-in and sharing are done by the QQ app: each request opens the QQ app's page
 * for a result and the result is handed to the caller's listener unchanged, through
 * onActivityResultData. Without the QQ app each request fails. It never signs anybody in by itself.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** Result extra of the QQ app: the response as JSON text. */
    public static final String KEY_RESPONSE = "key_response";
    /** Result extras of the QQ app on failure. */
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;
    private long mExpiresAt;

    private Tencent(String appId) {
        mAppId = appId;
    }

    /**
     * The context is ignored, and each call builds a new object, so a token or open id set on one
     * instance is not seen by another; the QQ SDK keeps one shared instance instead.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        mAccessToken = accessToken;
        long seconds = 0;
        try {
            seconds = TextUtils.isEmpty(expiresInSeconds) ? 0 : Long.parseLong(expiresInSeconds.trim());
        } catch (NumberFormatException ignored) {
        }
        mExpiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
                && System.currentTimeMillis() < mExpiresAt;
    }

    /**
     * Without the QQ app this stub only reports an error, while the QQ SDK falls back to a web
     * sign-in page.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = qqIntent("com.tencent.open.agent.AgentActivity", "action_login");
        intent.putExtra("scope", scope);
        return start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
        mExpiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent("com.tencent.open.agent.AgentActivity", "action_share_qq");
        intent.putExtras(params);
        start(activity, intent, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent("com.tencent.open.agent.AgentActivity", "action_share_qzone");
        intent.putExtras(params);
        start(activity, intent, REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent("com.tencent.open.agent.AgentActivity", "action_publish_qzone");
        intent.putExtras(params);
        start(activity, intent, REQUEST_QZONE_SHARE, listener);
    }

    private Intent qqIntent(String activityClass, String action) {
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, activityClass);
        intent.putExtra("key_action", action);
        intent.putExtra("appid", mAppId);
        return intent;
    }

    private int start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException | SecurityException e) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", e.toString()));
            }
            return -1;
        }
    }

    /**
     * Hands the QQ app's answer to the listener: OK with its response JSON, cancel, or its error.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode == Activity.RESULT_OK && response != null) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (Exception e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
            return true;
        }
        int code = data == null ? -6 : data.getIntExtra(KEY_ERROR_CODE, -6);
        String msg = data == null ? "no result" : data.getStringExtra(KEY_ERROR_MSG);
        String detail = data == null ? null : data.getStringExtra(KEY_ERROR_DETAIL);
        listener.onError(new UiError(code, msg, detail));
        return true;
    }
}
