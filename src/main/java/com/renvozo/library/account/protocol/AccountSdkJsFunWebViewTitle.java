/*
 * Sets the title in the web screen's title bar from text sent by the page. With a handler code the
 * text comes from the async bridge JSON's text field; otherwise it comes from the text query
 * parameter. Both routes end in dealJsWithAction, which drops empty text and hands the rest to the
 * deal callback's setWebViewTitle.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

/**
 * 设置webview 标题栏标题
 */
public class AccountSdkJsFunWebViewTitle extends AccountSdkJsFunDeal {

    /**
     * The query key matches the Model field name text, so both routes read the same parameter.
     */
    private static final String TITLE_NAME = "text";


    @Override
    public boolean process(Uri uri, final Activity activity, CommonWebView webView) {

        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        if (script.hasHandlerCode()) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(final Model model) {
                    if (model == null) {
                        return;
                    }
                    dealJsWithAction(model.text);
                }
            });
        } else {
            final String text = getParam(uri, TITLE_NAME);
            dealJsWithAction(text);
        }

        return true;
    }

    private void dealJsWithAction(String text) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountSdkJsFunWebViewTitle " + text);
        }
        // An empty title never clears the current one; the call is simply dropped.
        if (TextUtils.isEmpty(text)) return;
        final IDealCallback iDealCallback = getIDealCallback();
        if (iDealCallback != null) {
            iDealCallback.setWebViewTitle(text);
        }
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    public static class Model implements UnProguard {
        public String text;

    }
}
