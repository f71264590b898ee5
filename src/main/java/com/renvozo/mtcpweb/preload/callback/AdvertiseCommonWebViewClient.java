/*
 * Relays the web view's page-finished events to an UpdateWebViewSettingCallback. If a page
 * finishes before any callback is attached, the client records that and keeps the web view. A
 * later setImmersiveUpdateSettingCallback then replays the event with a marker url. destroy
 * destroys the kept web view and drops the callback.
 */
package com.renvozo.mtcpweb.preload.callback;

import com.renvozo.mtcpweb.util.WebLogger;
import com.renvozo.webview.core.CommonWebViewClient;
import com.tencent.smtt.sdk.WebView;

public class AdvertiseCommonWebViewClient extends CommonWebViewClient {

    private static final String TAG = "AdvertiseCommonWebViewClient";

    private UpdateWebViewSettingCallback mImmersiveUpdateSettingCallback;
    private boolean mPageFinish;
    private WebView mWebView;

    public void setImmersiveUpdateSettingCallback(UpdateWebViewSettingCallback
                                                          immersiveUpdateSettingCallback) {
        mImmersiveUpdateSettingCallback = immersiveUpdateSettingCallback;
        WebLogger.d(TAG, "setImmersiveUpdateSettingCallback() called with: " +
            "mPageFinish = [" + mPageFinish + "]");
        // mPageFinish is never cleared, so every later call replays the event again, passing the
        // web view stored at that time.
        if (mPageFinish) {
            mImmersiveUpdateSettingCallback.onPageFinished(mWebView, "advertise_first_invalid_callback");
        }
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
        WebLogger.d(TAG, "onPageFinished() called with: view = [" + webView + "], url = [" +
            url + "]");
        super.onPageFinished(webView, url);
        UpdateWebViewSettingCallback updateWebViewSettingCallback = mImmersiveUpdateSettingCallback;
        // Once a callback is attached, events pass straight through, and the flag and web view are
        // no longer updated.
        if (updateWebViewSettingCallback != null) {
            updateWebViewSettingCallback.onPageFinished(webView, url);
        } else {
            mPageFinish = true;
            mWebView = webView;
        }
    }

    /**
     * mWebView is only set when a page finished with no callback attached, so only in that case is
     * a web view destroyed here.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mImmersiveUpdateSettingCallback != null) {
            mImmersiveUpdateSettingCallback = null;
        }
    }
}
