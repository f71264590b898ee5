/*
 * Sends two account-binding requests to the current API host. bindYY is fire-and-forget, while
 * bindExternalPlatform reports its outcome through an OnYYBindCallback on the main thread. Both
 * return early without a non-empty access token from MTAccount. They send the token as an
 * Access-Token header and also pass it with the common parameters built by AccountSdkHttpUtils,
 * then dispatch the request asynchronously through HttpClient. bindYY reads the response only when
 * tryAgain is set, and re-pushes the bind message when meta.code is "2010". bindExternalPlatform
 * posts every result to a main-looper Handler, which is created only when a callback is given.
 */
package com.renvozo.library.account.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.library.account.yy.OnYYBindCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账户绑定第三方平台API
 */

public class AccountBindPlatformApi {

    private static final String URL_BIND_YY = "/yy/bind.json";//绑定YY
    private static final String URL_BIND_EXTERNAL_PLATFORM = "/account/bind_external_platform.json";//绑定外部平台

    /**
     * 绑定YY
     */
    public static void bindYY(final String yyuid, final String ticket, final boolean tryAgain) {
        // A missing uid or ticket, or a missing access token below, returns silently: no request
        // is made and nothing is reported.
        if (TextUtils.isEmpty(yyuid) || TextUtils.isEmpty(ticket)) {
            return;
        }
        final String accessToken = MTAccount.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + URL_BIND_YY);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }

        // Starts from the common parameters for the host client id; ticket and yyuid are put on
        // top and replace any same-named keys in the map.
        final HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
        params.put("ticket", ticket);
        params.put("yyuid", yyuid);

        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, params, false);

        try {
            HttpClient.getInstance().requestAsync(httpRequest, new TextResponseCallback() {

                // Network failures are only printed, so the caller never learns that the bind
                // failed.
                @Override
                public void onException(HttpRequest request, Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(int statusCode, Map<String, List<String>> headers, final String responseBody) {
                    // When tryAgain is false the body is not examined, whatever the status code,
                    // so no re-push can come from this call.
                    if (!tryAgain) {
                        return;
                    }

                    if (!TextUtils.isEmpty(responseBody)) {
                        try {
                            // Malformed JSON, or a body without a meta object (which makes jsMeta
                            // null), ends in the catch below and is only printed.
                            JSONObject jsObj = new JSONObject(responseBody);
                            JSONObject jsMeta = jsObj.optJSONObject("meta");
                            // optString converts a numeric JSON code to its string form, so a code
                            // sent as the number 2010 also matches the string comparison.
                            String code = jsMeta.optString("code", null);
                            if ("2010".equals(code)) {
                                // 返回码2010时重新推送绑定消息
                                MTYYSDK.pushBindMessageToYYSever(false);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定外部平台，结果在主线程回调
     */
    public static void bindExternalPlatform(final AccountSdkPlatform platform, PlatformToken platformToken, final boolean forceBindEnable, final OnYYBindCallback callback) {
        // Argument errors are reported synchronously on the caller's thread, not posted to the
        // main thread like the network results.
        if (platform == null || platformToken == null) {
            if (callback != null) {
                callback.fail("IllegalArgument!");
            }
            return;
        }

        // An empty token fails the same way, before any request is built.
        String accessToken = MTAccount.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.fail("AccessToken is null ");
            }
            return;
        }

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + URL_BIND_EXTERNAL_PLATFORM);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }

        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
        params.put("platform", platform.getValue());
        params.put("external_token", platformToken.getAccessToken());
        // String.valueOf turns the uid into text whatever its type, so the server always receives
        // a string value.
        params.put("yyuid", String.valueOf(platformToken.getYyUid()));
        // A true forceBindEnable is sent as "1" and false as "0".
        params.put("allow_change_bind", forceBindEnable ? "1" : "0");

        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, params, false);

        // The Handler doubles as the callback null check: without a callback the request still
        // runs, but every result path below skips delivery.
        final Handler mainHandler = null == callback ? null : new Handler(Looper.getMainLooper());
        try {
            HttpClient.getInstance().requestAsync(httpRequest, new TextResponseCallback() {

                @Override
                public void onException(HttpRequest request, final Exception e) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The exception is captured as final so the Runnable can read its
                                // message later on the main thread.
                                callback.fail(e.getMessage());
                            }
                        });
                    }
                }

                @Override
                public void onResponse(int httpCode, Map<String, List<String>> headers, final String responseBody) {
                    if (mainHandler != null) {
                        // Only HTTP 200 bodies are parsed; success is decided by the top-level
                        // "error" field, not by a meta block.
                        if (httpCode == 200) {
                            try {
                                JSONObject jsObj = new JSONObject(responseBody);
                                // The null default means an absent "error" field, or an empty one,
                                // leads to callback.success().
                                final String error = jsObj.optString("error", null);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(error)) {
                                            callback.success();
                                        } else {
                                            callback.fail(error);
                                        }
                                    }
                                });
                            } catch (final Throwable e) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.fail(e.getMessage());
                                    }
                                });
                            }
                        } else {
                            // For any non-200 status, the raw response body is passed as the
                            // failure message.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.fail(responseBody);
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while dispatching the request is also delivered on the main
            // thread, so the callback always runs there for network outcomes.
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.fail(e.getMessage());
                    }
                });
            }
        }
    }
}
