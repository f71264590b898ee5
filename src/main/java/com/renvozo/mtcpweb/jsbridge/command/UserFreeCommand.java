/*
 * Command that answers the page with an empty post message and then closes the page through the
 * listener.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;

/**
 * mtec://userfreesuccess : the page's free offer was taken; the page is closed.
 */
public class UserFreeCommand extends JavascriptCommand {
    private final OnJsExecuteListener mExecuteListener;

    public UserFreeCommand(Activity activity, CommonWebView view, Uri uri, OnJsExecuteListener executeListener) {
        super(activity, view, uri);
        mExecuteListener = executeListener;
    }

    @Override
    public void handleWork() {
        // The page is answered first and closed second; without a listener it is answered but
        // stays open.
        load(getJsPostMessage(null));
        if (mExecuteListener != null) {
            mExecuteListener.onCallWebClose();
        }
    }
}
