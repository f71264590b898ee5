/*
 * Adapter that gives every abstract CommonWebViewListener hook a body that returns false, so a
 * host can subclass it and override only the callbacks it needs.
 */
package com.renvozo.webview.listener;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

/**
 * CommonWebViewListener 适配器, 用于空方法实现
 */
public class SimpleCommonWebViewListener implements CommonWebViewListener {
    /**
     * Every boolean hook here returns false, the same value onInterceptIntent's default returns
     * when it does not start anything.
     */
    @Override
    public boolean onInterruptInitJavaScript(CommonWebView webView) {
        return false;
    }

    @Override
    public boolean onInterruptExecuteScript(CommonWebView webView, Uri uri) {
        return false;
    }

    @Override
    public boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri) {
        return false;
    }

    @Override
    public boolean onInterruptDownloadStart(String url,
                                            String userAgent,
                                            String contentDisposition,
                                            String mimetype, long contentLength) {
        return false;
    }

    /**
     * The android.webkit page callbacks are re-declared as empty. The deprecated smtt overloads
     * and onInterceptIntent keep the interface defaults.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // empty implement
    }

    @Override
    public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
        // empty implement
    }

    @Override
    public void onPageSuccess(WebView webView, String url) {
        // empty implement
    }
}
