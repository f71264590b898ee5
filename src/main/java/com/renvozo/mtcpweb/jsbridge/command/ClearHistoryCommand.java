/*
 * Command that clears the web view's back history, but only when a web view exists and
 * WebViewPrivacySwitch allows history-clearing scripts.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.WebViewPrivacySwitch;

/**
 * mtec://clearwebviewhistory : clears the web view's history (when the privacy switch allows it).
 */
public class ClearHistoryCommand extends JavascriptCommand {

    public ClearHistoryCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public void handleWork() {
        CommonWebView webView = getWebView();
        // When the switch is off the request is ignored and the page gets no answer.
        if (webView != null && WebViewPrivacySwitch.isEnableClearHistoryScript()) {
            webView.clearHistory();
        }
    }
}
