/*
 * Shows the page's value as a toast through the listener's onShotToast. Every type, including a
 * missing one, falls to the default branch, so type does not change the outcome. No reply is
 * posted to the page.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class ShowTipCommand extends JavascriptCommand {

    private final OnJsExecuteListener mListener;
    private final Context mContext;

    public ShowTipCommand(Activity activity, CommonWebView view, Uri uri, OnJsExecuteListener executeListener) {
        super(activity, view, uri);
        mListener = executeListener;
        mContext = activity;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                String type = model.type;
                String value = model.value;
                // A null type is turned into "" because switching on a null String throws
                // NullPointerException.
                switch (type == null ? "" : type) {
                    default:
                        mListener.onShotToast(value);
                        break;

                }

            }
        });
    }

    public static class Model implements UnProguard {
        public String type;
        public String value;
    }
}
