/*
 * Handles a web page's report that a security-question check was submitted. It posts an
 * AccountSafetyVerifiySubmitedEvent with the activity and a type string on the default EventBus.
 * The type comes either from the script's parameter callback or from the URI query.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiySubmitedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

/**
 * 密保二次验证的js处理
 */
public class AccountSdkJsSafetyVerifiySubmited extends AccountSdkJsFunDeal {
    private static final String TYPE = "type";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView, uri);
        // With a handler code, parameters arrive later through the callback. Without one, "type"
        // is read from the URI at once.
        if (accountSdkMTScript.hasHandlerCode()) {
            accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<AccountSdkJsSafetyVerified.Model>(AccountSdkJsSafetyVerified.Model.class) {
                @Override
                protected void onReceiveValue(AccountSdkJsSafetyVerified.Model value) {
                    // A null decoded model posts no event.
                    if (value == null) {
                        return;
                    }

                    dealJsWithAction(activity, value.type);
                }
            });
        } else {
            String type = getParam(uri, TYPE);
            dealJsWithAction(activity, type);
        }
        // Returns true in both branches, even before the callback has run.
        return true;
    }

    /**
     * Both branches end here, so the event is built the same way.
     */
    private void dealJsWithAction(Activity activity, String type) {
        EventBus.getDefault().post(new AccountSafetyVerifiySubmitedEvent(activity, type));
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String type;
    }
}
