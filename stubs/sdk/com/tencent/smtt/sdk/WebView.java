/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.sdk.WebView. The vendor core is not served in the
 * form this code uses, so here it is the system android.webkit.WebView with the X5-typed members the
 * callers use (settings, back/forward list, getView).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The X5 SDK's WebView is a FrameLayout that holds a separate page view, but this stub is itself
 * the system android.webkit.WebView, so it can be passed wherever a system WebView is expected.
 */
public class WebView extends android.webkit.WebView {
    private WebSettings mSettings;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(super.getSettings());
        }
        return mSettings;
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        android.webkit.WebBackForwardList list = super.copyBackForwardList();
        return list == null ? null : new WebBackForwardList(list);
    }

    /** The view that shows the page: the system core draws in this view itself. */
    public View getView() {
        return this;
    }
}
