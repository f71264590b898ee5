/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.sdk.WebViewClient: the system WebViewClient plus
 * the X5-typed callbacks. Page start/finish and URL overriding reach the X5-typed overloads when the
 * view is an X5 WebView; the X5-typed overloads themselves do nothing by default.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient extends android.webkit.WebViewClient {

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        if (view instanceof WebView) {
            onPageStarted((WebView) view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        if (view instanceof WebView) {
            onPageFinished((WebView) view, url);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return view instanceof WebView && shouldOverrideUrlLoading((WebView) view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Nothing in this stub calls this, because the system client's error callbacks are not
     * forwarded to it; the X5 SDK calls it when a page fails to load.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Never called in this stub, as the system HTTP error callback is not forwarded here.
     */
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    /**
     * Never called in this stub, as the system SSL error callback is not forwarded here.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }
}
