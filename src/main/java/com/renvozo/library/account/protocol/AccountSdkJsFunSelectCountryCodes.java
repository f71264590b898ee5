/*
 * Forwards a country calling-code selection from the page to the deal callback. The handler value
 * from the URI is stored in the static mHandler before the async parameters are read. The parsed
 * Model's country string is then passed to selectCountryCallCodes.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

/**
 * 国家区号相关操作
 */
public class AccountSdkJsFunSelectCountryCodes extends AccountSdkJsFunDeal {

    /**
     * Shared by all instances and overwritten on every call, so it only holds the handler of the
     * most recent request.
     */
    public static String mHandler;
    public static String PARAM_HANDLER = "handler";

    @Override
    public boolean process(Uri uri, final Activity activity, CommonWebView webView) {
        mHandler = getParam(uri, PARAM_HANDLER);
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(final Model model) {
                // With no Model there is nothing to forward, so the callback is skipped and
                // mHandler still keeps the value set above.
                if (model == null) {
                    return;
                }
                final IDealCallback iDealCallback = getIDealCallback();
                if (iDealCallback != null) {
                    iDealCallback.selectCountryCallCodes(model.country);
                }
            }
        });
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    public static class Model implements UnProguard {
        public String country;
    }
}
