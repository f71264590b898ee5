/*
 * Relays progress, title and full-screen requests from the web view to an
 * AbsWebViewFragment.WebChromeClient that may be attached later. With no delegate attached,
 * progress and full-screen events are dropped, and titles fall back to the base class. Nothing is
 * buffered, so events that arrive before setWebChromeClient are not replayed. destroy only
 * detaches the delegate.
 */
package com.renvozo.mtcpweb.preload.callback;

import com.renvozo.mtcpweb.AbsWebViewFragment;
import com.renvozo.mtcpweb.util.WebLogger;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class AdvertiseWebChromeClient extends CommonWebChromeClient {

    private static final String TAG = "AdvertiseWebChromeClient";
    private AbsWebViewFragment.WebChromeClient mWebChromeClient;

    public void setWebChromeClient(AbsWebViewFragment.WebChromeClient webChromeClient) {
        mWebChromeClient = webChromeClient;
    }

    @Override
    public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
        WebLogger.d(TAG, "onProgressChanged() called with: view = [" + webView + "], " +
            "newProgress = [" + newProgress + "]");
        if (mWebChromeClient != null) {
            mWebChromeClient.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
        WebLogger.d(TAG, "onReceivedTitle() called with: webView = [" + webView + "], s = " +
            "[" + s + "]");
        if (mWebChromeClient != null) {
            mWebChromeClient.onReceivedTitle(webView, s);
        } else {
            // The title goes to the base class only when there is no delegate, so attaching one
            // replaces the default title handling rather than adding to it.
            super.onReceivedTitle(webView, s);
        }
    }

    @Override
    protected void onWebViewRequestFullScreen(boolean currentNeedFullScreen) {
        WebLogger.d(TAG, "onWebViewRequestFullScreen() called with: currentNeedFullScreen" +
            " = [" + currentNeedFullScreen + "]");
        if (mWebChromeClient != null) {
            mWebChromeClient.onWebViewRequestFullScreen(currentNeedFullScreen);
        }
    }

    /**
     * After this, events behave as if no delegate had ever been set.
     */
    public void destroy() {
        if (mWebChromeClient != null) {
            mWebChromeClient = null;
        }
    }
}
