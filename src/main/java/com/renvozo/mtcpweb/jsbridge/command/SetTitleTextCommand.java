/*
 * Sets the host's title through the listener using the content sent by the page. A null content is
 * ignored, but an empty string is passed on. No reply is ever posted back to the page.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class SetTitleTextCommand extends JavascriptCommand {

    private OnJsExecuteListener mExecuteListener;

    public SetTitleTextCommand(Activity activity, CommonWebView webView, Uri uri, OnJsExecuteListener executeListener) {
        super(activity, webView, uri);
        mExecuteListener = executeListener;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                if (model.content != null) {
                    mExecuteListener.onSetTitleText(model.content);
                }
            }
        });
    }

    @Override
    public void handleEvent(Object event) {
    }

    public static class Model implements UnProguard {
        public String content;
    }
}
