/*
 * Forwards page and interception events from the web view to an AbsWebViewFragment.WebViewListener
 * that may be attached after loading has begun. While no listener is attached, page start, success
 * and error are recorded as flags in a WebListenerPageStateBean and also passed to the base class.
 * setWebViewListener replays any recorded states to the new listener with a marker url. The
 * interception methods return the listener's answer, or true when there is none. destroy drops
 * both the listener and the state bean.
 */
package com.renvozo.mtcpweb.preload.callback;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.mtcpweb.AbsWebViewFragment;
import com.renvozo.mtcpweb.entity.WebListenerPageStateBean;
import com.renvozo.mtcpweb.util.SimpleWebListener;
import com.renvozo.mtcpweb.util.WebLogger;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

public class AdvertiseWebViewListener extends SimpleWebListener {

    private static final String TAG = "AdvertiseWebViewListener";
    private AbsWebViewFragment.WebViewListener mWebViewListener;
    /**
     * A bean is created here, so states are recorded by default. Passing null to setStateBean
     * turns off both recording and replay.
     */
    private WebListenerPageStateBean mStateBean = new WebListenerPageStateBean();

    public void setStateBean(WebListenerPageStateBean stateBean) {
        mStateBean = stateBean;
    }

    /**
     * Replays in a fixed order: start, then success, then error. Each replay passes a null web
     * view and the marker url, and error also gets code 0 with no description. The flags are not
     * cleared, so a second call replays them again.
     */
    public void setWebViewListener(AbsWebViewFragment.WebViewListener webViewListener) {
        mWebViewListener = webViewListener;
        WebLogger.d(TAG, "setWebViewListener() called with: mStateBean = [" + mStateBean + "]");
        // Setting a null listener, or doing so after destroy, only detaches and replays nothing.
        if (mStateBean == null || mWebViewListener == null) {
            return;
        }
        if (mStateBean.isPageStart()) {
            mWebViewListener.onPageStarted(null, "advertise_first_invalid_callback", null);
        }
        if (mStateBean.isPageSuccess()) {
            mWebViewListener.onPageSuccess(null, "advertise_first_invalid_callback");
        }
        if (mStateBean.isPageError()) {
            mWebViewListener.onPageError(null, 0, null, "advertise_first_invalid_callback");
        }
    }

    @Override
    public boolean onInterruptDownloadStart(String downloadUrl, String userAgent,
            String contentDisposition, String mineType, long contentLength) {
        WebLogger.d(TAG, "onInterruptDownloadStart() called with: " +
            "downloadUrl = [" + downloadUrl + "], " +
            "userAgent = [" + userAgent + "], " +
            "contentDisposition = [" + contentDisposition + "], " +
            "mineType = [" + mineType + "], " +
            "contentLength = [" + contentLength + "]");
        if (mWebViewListener != null) {
            return mWebViewListener.onInterruptDownloadStart(downloadUrl, userAgent,
                contentDisposition, mineType, contentLength);
        }
        // With no listener, true is returned.
        return true;
    }

    @Override
    public boolean onInterruptExecuteScript(CommonWebView commonWebView, Uri scriptUri) {
        WebLogger.d(TAG, "onInterruptExecuteScript() called with: " +
            "commonWebView = [" + commonWebView + "], scriptUri = [" + scriptUri + "]");
        if (mWebViewListener != null) {
            return mWebViewListener.onInterruptExecuteScript(commonWebView, scriptUri);
        }
        // Same rule as the download case: true without a listener.
        return true;
    }

    @Override
    public boolean onExecuteUnKnownScheme(CommonWebView commonWebView, Uri scriptUri) {
        WebLogger.d(TAG, "onExecuteUnKnownScheme() called with: " +
            "commonWebView = [" + commonWebView + "], scriptUri = [" + scriptUri + "]");
        if (mWebViewListener != null) {
            return mWebViewListener.onExecuteUnKnownScheme(commonWebView, scriptUri);
        }
        // Same rule: true without a listener.
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        WebLogger.d(TAG, "onPageStarted() called with: " +
            "webView = [" + webView + "]," +
            " url = [" + url + "]," +
            " bitmap = [" + favicon + "]");
        // The state is recorded only while no listener is attached; once forwarded, the base class
        // is skipped.
        if (mWebViewListener != null) {
            mWebViewListener.onPageStarted(webView, url, favicon);
        } else {
            if (mStateBean != null) {
                mStateBean.setPageStart(true);
            }
            super.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onPageSuccess(WebView webView, String url) {
        WebLogger.d(TAG, "onPageSuccess() called with: webView = [" + webView + "], " +
            "url = [" + url + "], mWebViewListener = [" + mWebViewListener + "]");
        if (mWebViewListener != null) {
            mWebViewListener.onPageSuccess(webView, url);
        } else {
            if (mStateBean != null) {
                mStateBean.setPageSuccess(true);
            }
            // Recorded the same way as page start, so a success seen before the listener exists is
            // replayed later.
            super.onPageSuccess(webView, url);
        }
    }

    @Override
    public void onPageError(WebView webView, int errorCode, String description, String
        failingUrl) {
        WebLogger.d(TAG, "onPageError() called with: webView = [" + webView + "], " +
            "errorCode = [" + errorCode + "], description = [" + description + "]" +
            ", failingUrl = [" + failingUrl + "]");
        if (mWebViewListener != null) {
            mWebViewListener.onPageError(webView, errorCode, description, failingUrl);
        } else {
            if (mStateBean != null) {
                mStateBean.setPageError(true);
            }
            // Recorded the same way, but the real error code and description are lost; only the
            // flag survives for replay.
            super.onPageError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * After this, page events go to the base class without being recorded.
     */
    public void destroy() {
        if (mWebViewListener != null) {
            mWebViewListener = null;
        }
        if (mStateBean != null) {
            mStateBean = null;
        }
    }
}
