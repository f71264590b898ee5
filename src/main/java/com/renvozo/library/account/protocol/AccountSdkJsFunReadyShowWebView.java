/*
 * Lets the page signal that it is ready to be shown by calling the deal callback's
 * onReadyShowWebView. The URI, activity and WebView are not read, and the call counts as handled
 * even when no callback is set.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkJsFunReadyShowWebView extends AccountSdkJsFunDeal {

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        final IDealCallback iDealCallback = getIDealCallback();
        if (iDealCallback != null) {
            iDealCallback.onReadyShowWebView();
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }
}
