/*
 * Broadcasts an AccountSafetyVerifiyIgnoredEvent carrying the current activity whenever the page
 * calls this function. The URI and WebView are not read, no activity is finished, and the call
 * always counts as handled.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiyIgnoredEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 忽略Js调起保护判断
 */
public class AccountSdkJsSafetyVerifiyIgnored extends AccountSdkJsFunDeal {

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        EventBus.getDefault().post(new AccountSafetyVerifiyIgnoredEvent(activity));
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }
}
