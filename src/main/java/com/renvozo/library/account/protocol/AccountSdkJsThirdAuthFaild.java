/*
 * Turns a web page's report of a failed third-party authorization into an
 * AccountSdkThirdAuthFailed event carrying the activity, type, numeric code and message. The
 * values come either from the script's parameter callback, decoded into Model, or from the URI
 * query keys type, code and message.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSdkThirdAuthFailed;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsThirdAuthFaild extends AccountSdkJsFunDeal {
    private static final String KEY_TYPE = "type";
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView, uri);
        // With a handler code the event is posted inside the callback, which may run after process
        // returns.
        if (accountSdkMTScript.hasHandlerCode()) {
            accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model value) {
                    if (value == null) {
                        return;
                    }

                    EventBus.getDefault()
                            .post(new AccountSdkThirdAuthFailed(activity, value.type, value.code, value.message));
                }
            });
        } else {
            String type = getParam(uri, KEY_TYPE);
            String message = getParam(uri, KEY_MESSAGE);
            String code = getParam(uri, KEY_CODE);
            // Stays -1 when code is missing or not an integer. For example, "abc" or null makes
            // parseInt throw NumberFormatException, so -1 is posted, while "1002" posts 1002.
            int result = -1;
            try {
                result = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new AccountSdkThirdAuthFailed(activity, type, result, message));
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * Decoded by the callback branch, where code is already an int.
     */
    public static class Model implements UnProguard {
        public String type;
        public int code;
        public String message;
    }
}
