/*
 * Handles the page's back command by passing a back-key press to the bound callback. It reports
 * failure only when no activity is given; a missing callback is ignored and the command still
 * counts as handled.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkJsBackContinue extends AccountSdkJsFunDeal {
    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        IDealCallback callback = getIDealCallback();
        if (null != callback) {
            callback.doKeyCodeBack();
        }

        return true;
    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {
    }
}
