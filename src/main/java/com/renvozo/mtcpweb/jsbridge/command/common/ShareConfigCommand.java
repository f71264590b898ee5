/*
 * Command that reads the page's share configuration as a Model and forwards all six fields, in
 * order, to the listener's onShareConfig. Nothing is posted back to the page here. The parsing
 * happens inside requestParams, which hands the filled Model to onReceiveValue.
 */
package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

/**
 * Share configuration of a page ({enable, link, title, description, image, eventName}): what the
 * share button shares, and the page event told the result.
 */
public class ShareConfigCommand extends JavascriptCommand {
    private final OnJsExecuteListener mExecuteListener;

    public ShareConfigCommand(Activity activity, CommonWebView view, Uri uri, OnJsExecuteListener executeListener) {
        super(activity, view, uri);
        mExecuteListener = executeListener;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                if (mExecuteListener != null) {
                    // Argument order must match onShareConfig's signature; swapping two of the
                    // string fields would still compile.
                    mExecuteListener.onShareConfig(model.enable, model.link, model.title, model.description,
                            model.image, model.eventName);
                }
            }
        });
    }

    public static class Model implements UnProguard {
        /**
         * An int rather than a boolean, passed through as it is.
         */
        public int enable;
        public String link;
        public String title;
        public String description;
        public String image;
        public String eventName;

        /**
         * Leaves every field at its default: 0 and null.
         */
        public Model() {
        }

        /**
         * Builds a Model directly, with the six fields in the same order that onShareConfig takes
         * them.
         */
        public Model(int enable, String link, String title, String description, String image, String eventName) {
            this.enable = enable;
            this.link = link;
            this.title = title;
            this.description = description;
            this.image = image;
            this.eventName = eventName;
        }
    }
}
