/*
 * Handles a page request to open the certification screen. It reads a handler value and a data
 * string from the bridge call and hands the deal callback an explicit intent for
 * AccountSdkAliCertWebActivity. It then broadcasts an AccountSdkOpenCertEvent. With a handler code
 * the data arrives asynchronously through AccountSdkMTScript.processParams; without one it is read
 * straight from the URI query. If launching throws, the page gets a postMessage reply marked
 * support: 0 instead.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.event.AccountSdkOpenCertEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AccountSdkJsFunOpenAliCert extends AccountSdkJsFunDeal {

    private static final String PARAM_HANDLER = "handler";
    private static final String PARAM_DATA   = "data";

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        // Without an activity neither the package name for the component nor the event can be
        // built, so the call is reported as not handled.
        if (activity == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d(">>> AccountSdkJsFunOpenAliCert fail! activity is null ");
            }
            return false;
        }

        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        final boolean hasHandlerCode = script.hasHandlerCode();
        // The handler is always read from the URI query, even on the handler-code path, and is
        // passed unchanged to the launched screen and to the fallback reply.
        final String handlerCode = getParam(uri, PARAM_HANDLER);

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d(">>> AccountSdkJsFunOpenAliCert handle code :" + handlerCode + ", hasHandlerCode ?" + hasHandlerCode);
        }

        if (hasHandlerCode) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void notify(String paramsJson) {
                    String msg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(paramsJson);
                        msg = jsonObject.optString(PARAM_DATA);
                    } catch (Exception exception) {
                        AccountSdkLog.w(exception.getMessage());
                    } finally {
                        AccountSdkLog.d(">>> AccountSdkJsFunOpenAliCert[0x01] notify data:" + msg);
                        openAliCert(activity, webView, handlerCode, msg);
                    }
                }

                // Left empty because all work happens in notify, which reads the raw JSON instead
                // of the parsed Model.
                @Override
                protected void onReceiveValue(Model model) {

                }
            });
        } else {
            final String data = getParam(uri, PARAM_DATA);

            AccountSdkLog.d(">>> AccountSdkJsFunOpenAliCert[0x02] notify data:" + data);

            openAliCert(activity, webView, handlerCode, data);
        }

        return true;
    }

    private void openAliCert(Activity activity, CommonWebView webView, String handlerCode, String data) {
        // When there is no deal callback, the handleIntent call below throws, the catch runs and
        // the page is told the feature is unsupported.
        AccountSdkJsFunDeal.IDealCallback mIDealCallback = getIDealCallback();
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(activity.getPackageName(), "com.renvozo.library.account.aliyunverify.AccountSdkAliCertWebActivity");
            intent.setComponent(componentName);
            intent.putExtra("handle_code", handlerCode);
            intent.putExtra("data", data);
            mIDealCallback.handleIntent(intent);
            // The event is posted only after handleIntent returns, so a launch that throws never
            // produces it.
            EventBus.getDefault().post(new AccountSdkOpenCertEvent(activity, webView, handlerCode, data));
        } catch (Exception e) {
            final String callbackJsData = getCallbackJsData(handlerCode);
            // evaluateJavascript is posted to the WebView instead of being called directly, so it
            // runs on the WebView's own thread.
            webView.post(() -> webView.evaluateJavascript(callbackJsData, null));
        }
    }


    private String getCallbackJsData(String handlerCode) {
        return String.format("javascript:WebviewJsBridge.postMessage({handler: %s,support: 0});", toJsHandlerValue(handlerCode));
    }

    /**
     * Formats the handler for a JS object literal: digits-only values such as 42 are emitted bare
     * as the number 42, while a value such as cb_1 becomes a quoted string through
     * JSONObject.quote, which also escapes quotes and backslashes.
     */
    private static String toJsHandlerValue(String handlerCode) {
        if (TextUtils.isEmpty(handlerCode)) {
            return "";
        }
        if (handlerCode.matches("[0-9]+")) {
            return handlerCode;
        }
        return JSONObject.quote(handlerCode);
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    public static class Model implements UnProguard {
    }
}
