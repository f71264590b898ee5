/*
 * Event that passes an Activity, a CommonWebView, a handler code and a data string to a handler.
 * The Activity and the web view are held weakly, so either getter can return null after
 * collection. The two strings are final and come back exactly as given.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public class AccountSdkOpenCertEvent {

    private final WeakReference<Activity> weakReference;
    private final WeakReference<CommonWebView> mWebView;

    private final String mHandlerCode;
    private final String mData;

    public AccountSdkOpenCertEvent(Activity activity, CommonWebView commonWebView, String handlerCode, String data) {
        this.weakReference = new WeakReference<>(activity);
        this.mWebView = new WeakReference< >(commonWebView);
        this.mHandlerCode = handlerCode;
        this.mData = data;
    }

    public Activity getActivity() {
        return weakReference.get();
    }

    public CommonWebView getWebView() {
        return this.mWebView.get();
    }

    public String getHandlerCode() {
        return this.mHandlerCode;
    }

    public String getData() {
        return this.mData;
    }
}
