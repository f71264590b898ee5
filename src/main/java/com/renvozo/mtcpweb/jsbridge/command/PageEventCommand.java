/*
 * Lets the page trigger one of a few actions named by cmd: going back through the listener, or
 * switching long-press image saving on or off for the web view. An unknown or missing cmd does
 * nothing. In every case a reply with a null data map is posted, so the page's callback still
 * fires.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class PageEventCommand extends JavascriptCommand {
    private final CommonWebView mWebView;
    private final OnJsExecuteListener mExecuteListener;


    public PageEventCommand(Activity activity, CommonWebView view, Uri uri, OnJsExecuteListener executeListener) {
        super(activity, view, uri);
        mWebView = view;
        mExecuteListener = executeListener;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                // A null cmd is turned into "" because switching on a null String throws
                // NullPointerException.
                switch (model.cmd == null ? "" : model.cmd) {
                    case Model.CMD_HISTORY_BACK:
                        mExecuteListener.onCallWebGoBack();
                        break;
                    case Model.CMD_ENABLE_SAVE_IMAGE:
                        mWebView.setIsCanSaveImageOnLongPress(true);
                        break;
                    case Model.CMD_DISENABLE_SAVE_IMAGE:
                        mWebView.setIsCanSaveImageOnLongPress(false);
                        break;
                }
                load(getJsPostMessage(null));
            }
        });
    }

    @Override
    public void handleEvent(Object event) {
    }

    public static class Model implements UnProguard {

        /**
         * These constants are matched exactly against the cmd string the page sends.
         */
        public static final String CMD_HISTORY_BACK = "histroyback";
        public static final String CMD_ENABLE_SAVE_IMAGE = "enabledsaveimg";
        private static final String CMD_DISENABLE_SAVE_IMAGE = "disabledsaveimg";
        public String cmd;

    }
}
