/*
 * Command that reads its params from the page as a Model and passes the action number to the
 * listener's onSetPullRefreshState.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

/**
 * mtec://pullrefresh?params={action} : sets the pull-to-refresh state of the page.
 */
public class PullRefreshCommand extends JavascriptCommand {
    private final OnJsExecuteListener mExecuteListener;

    public PullRefreshCommand(Activity activity, CommonWebView view, Uri uri, OnJsExecuteListener executeListener) {
        super(activity, view, uri);
        mExecuteListener = executeListener;
    }

    @Override
    public void handleWork() {
        // requestParams hands the params, parsed into Model, to onReceiveValue; the listener is
        // called only from there.
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                // Without a listener the parsed action is dropped.
                if (mExecuteListener != null) {
                    mExecuteListener.onSetPullRefreshState(model.action);
                }
            }
        });
    }

    public static class Model implements UnProguard {
        /**
         * Stays 0 if the parsed params never set it.
         */
        public int action;
    }
}
