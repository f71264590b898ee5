/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. Sign-in and sharing are done by the Weibo app; this code
 * opens its pages and hands their answers back unchanged, and never signs anybody in by itself.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Sign-in through the Weibo app: opens its authorisation page for a result
 * (request code {@link #REQUEST_CODE_SSO_AUTH}); authorizeCallBack turns the answer into the
 * listener's callback.
 */
public class SsoHandler {

    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private static final String SSO_ACTIVITY = "com.sina.weibo.SSOActivity";

    private final Activity mActivity;
    private WbAuthListener mListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WbAuthListener listener) {
        mListener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        if (info == null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "WbSdk.install was not called"));
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(WeiboAppManager.WEIBO_PACKAGE, SSO_ACTIVITY);
        intent.putExtra("appKey", info.getAppKey());
        intent.putExtra("redirectUri", info.getRedirectUrl());
        intent.putExtra("scope", info.getScope());
        intent.putExtra("packagename", info.getPackageName());
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException | SecurityException e) {
            listener.onFailure(new WbConnectErrorMessage("-2", "Weibo is not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WbAuthListener listener = mListener;
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
            return;
        }
        String error = data == null ? "no result" : data.getStringExtra("error");
        if (resultCode == Activity.RESULT_OK && data != null && error == null && data.getExtras() != null) {
            listener.onSuccess(Oauth2AccessToken.parseAccessToken(data.getExtras()));
        } else {
            String code = data == null ? null : data.getStringExtra("error_code");
            listener.onFailure(new WbConnectErrorMessage(code, error));
        }
    }
}
