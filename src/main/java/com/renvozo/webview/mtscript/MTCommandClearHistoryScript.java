/*
 * Clears the WebView's navigation history when page script asks, but only if the privacy switch
 * allows it. It returns true and posts no callback either way.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.WebViewPrivacySwitch;

/**
 * 清理 WebView 的历史记录，受隐私开关控制
 */

public class MTCommandClearHistoryScript extends MTScript {
    public static final String MT_SCRIPT = "clearWebViewHistory";

    public MTCommandClearHistoryScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        CommonWebView webView = getWebView();

        // A null WebView is skipped silently.
        if (webView != null && WebViewPrivacySwitch.isEnableClearHistoryScript()) {
            webView.clearHistory();
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
