/*
 * Forwards a page's request to open a WeChat mini program to a script handler. execute asks for
 * the parameters as a Model, and the callback passes the activity, web view and model to the
 * handler. A handler set through setScriptHandler is preferred over the one from getScriptHandler.
 * When no model or no handler is available, nothing is opened and only a warning is logged.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

/**
 * CMD脚本：打开微信小程序
 */
public class MTCommandMiniProgramScript extends MTScript {
    public static final String MT_SCRIPT = "miniprogram";

    /**
     * 脚本实例对象的回调优先级比系统内部的高
     */
    private MTCommandScriptHandler mScriptHandler = null;

    public MTCommandMiniProgramScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /**
     * 脚本实例对象的回调优先级比系统内部的高
     */
    public void setScriptHandler(MTCommandScriptHandler handler) {
        mScriptHandler = handler;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {

            @Override
            protected void onReceiveValue(Model model) {
                // A handler set on this instance wins; otherwise fall back to getScriptHandler,
                // whose result is also checked for null below.
                MTCommandScriptHandler scriptHandler = (mScriptHandler != null ? mScriptHandler : getScriptHandler());
                if (model != null && scriptHandler != null) {
                    scriptHandler.onOpenWeChatMiniProgram(getActivity(), getWebView(), model);
                } else {
                    Utils.w("CommonWebView", "model or scriptListener == null when we received mini program script!");
                }
            }
        });

        // Returns true at once; the handler call happens later inside the callback.
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {
        public String id;
        public String path;
        public int type;
        public String username;

    }
}
