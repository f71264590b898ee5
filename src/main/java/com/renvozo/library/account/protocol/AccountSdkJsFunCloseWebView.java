/*
 * Closes the page's hosting activity when the page asks, and reports the command as handled even
 * when no activity is given.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkJsFunCloseWebView extends AccountSdkJsFunDeal {

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public void afterProcess(Uri uri) {

    }
}
