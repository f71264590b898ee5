/*
 * Thin MTScript subclass that each account handler creates per call to reach requestParams. It
 * turns interval processing off, and execute only returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkMTScript extends MTScript {
    public AccountSdkMTScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }


    /**
     * Passes the typed callback to requestParams. Handlers build that callback as an inner
     * instance of this same script.
     */
    public <T extends UnProguard> void processParams(MTScript.MTScriptParamsCallback<T> callback) {
        requestParams(callback);
    }

    @Override
    public boolean execute() {
        return true;
    }
}
