/*
 * Command that reports a successful phone binding to SDKCallbackManager and sends nothing back to
 * the page.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.manager.SDKCallbackManager;
import com.renvozo.webview.core.CommonWebView;

/**
 * mtec://bindphone : the page bound the user's phone; the result is sent to whoever waits for it.
 */
public class NotifyBindPhoneCommand extends JavascriptCommand {

    public NotifyBindPhoneCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public void handleWork() {
        // Always reports true; the URI's parameters are not read.
        SDKCallbackManager.bindMobileResultNotify(true);
    }
}
