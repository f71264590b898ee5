/*
 * CommonWebView whose settings turn off zoom support for every constructor path.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkWebView extends CommonWebView {

    public AccountSdkWebView(Context context) {
        this(context, null);
        init();
    }

    public AccountSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountSdkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass constructor, once the settings object is available.
     */
    private void init() {
        getSettings().setSupportZoom(false);
    }
}
