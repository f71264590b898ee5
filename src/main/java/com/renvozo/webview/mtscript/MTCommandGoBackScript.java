/*
 * Acts only on the web view given at construction and posts no answer to the page; execute returns
 * true whether or not it moved back.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * mtcommand://goBack : goes back one page in the web view's history, when there is one.
 */
public class MTCommandGoBackScript extends MTScript {
    public static final String MT_SCRIPT = "goBack";

    public MTCommandGoBackScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        CommonWebView webView = getWebView();
        // canGoBack guards goBack, so a call on the first page of the history leaves the view
        // where it is.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
