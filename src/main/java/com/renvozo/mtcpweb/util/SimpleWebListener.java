/*
 * Logs a page's start, error and success through WebLogger, always with the URL's query removed
 * first, and answers false to every interrupt hook of CommonWebViewListener. It keeps no fields,
 * so one instance can be shared by several web views.
 */
package com.renvozo.mtcpweb.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;

public class SimpleWebListener implements CommonWebViewListener {

    @Override
    public void onPageStarted(WebView webView, String uriString, Bitmap favicon) {
        // clearUrlParams splits the string, so uriString must be non-null; a null one throws
        // NullPointerException before anything is logged.
        WebLogger.d(String.format("onPageStarted:%s", WebURLUtils.clearUrlParams(uriString)));
        // The cast throws ClassCastException if the view is not a CommonWebView; what kind of core
        // it uses is printed only while WebLogger.enableLog() is true.
        WebLogger.printWebkitCore((CommonWebView) webView);
    }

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
    public void onPageError(WebView webView, int errorCode, String description, String url) {
        // The url here goes through the same query stripping, so it must also be non-null.
        WebLogger.d(String.format(Locale.getDefault(), "onPageError:%s, errorCode:%d, description:%s", WebURLUtils
                .clearUrlParams(url), errorCode, description));
    }

    @Override
    public void onPageSuccess(WebView webView, String url) {
        WebLogger.d(String.format("onPageSuccess:%s", WebURLUtils.clearUrlParams(url)));
    }

    @Override
    public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength) {
        return false;
    }
}
