/*
 * Command that closes the web page by calling the listener's onCallWebClose; nothing is posted
 * back to the page.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;

/**
 * mtec://backnative : leaves the web page for the native screen below it.
 */
public class BackNativeCommand extends JavascriptCommand {
    private final OnJsExecuteListener mExecuteListener;

    public BackNativeCommand(Activity activity, CommonWebView view, Uri uri, OnJsExecuteListener executeListener) {
        super(activity, view, uri);
        mExecuteListener = executeListener;
    }

    @Override
    public void handleWork() {
        // Without a listener the command does nothing.
        if (mExecuteListener != null) {
            mExecuteListener.onCallWebClose();
        }
    }
}
