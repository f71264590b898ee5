/*
 * Reveals the web view of an AccountSdkWebViewTransActivity when the page asks, then posts an
 * AccountSdkShowWebviewEvent.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;
import com.renvozo.library.account.event.AccountSdkShowWebviewEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsShowWebview extends AccountSdkJsFunDeal {
    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        // Any other activity type gets no reveal and no event, yet process still returns true.
        if (activity instanceof AccountSdkWebViewTransActivity) {
            ((AccountSdkWebViewTransActivity) activity).showWebview();
            EventBus.getDefault().post(new AccountSdkShowWebviewEvent());
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }
}
