/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.sdk.WebChromeClient: the system WebChromeClient
 * plus the X5-typed callbacks. Progress and title reach the X5-typed overloads when the view is an
 * X5 WebView; those overloads do nothing by default.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.webkit.ValueCallback;

public class WebChromeClient extends android.webkit.WebChromeClient {

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        if (view instanceof WebView) {
            onProgressChanged((WebView) view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        if (view instanceof WebView) {
            onReceivedTitle((WebView) view, title);
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** File chooser of older cores; the page's callback is answered with nothing by default. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
