/*
 * Decodes the four share fields the page sent and asks the host listener to share them. The answer
 * goes through a ShareCallback that posts a result code under the command's handler code. The
 * reply only happens when the host calls that callback, so a host that never calls it leaves the
 * page without an answer. With no listener set the command is dropped and nothing is posted.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;

/**
 * mtcommand://sharePageInfo?params={title, image, description, link} (sent by MTJs.callSharePageInfo,
 * values URI-encoded) : asks the host to share the page, and posts {code: 1} back on success,
 * {code: 0} on failure.
 */
public class MTCommandSharePageInfoScript extends MTScript {
    public static final String MT_SCRIPT = "sharePageInfo";

    public MTCommandSharePageInfoScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                if (mCommandScriptListener == null) {
                    return;
                }
                mCommandScriptListener.onWebViewShare(getActivity(), decode(model.title), decode(model.description),
                        decode(model.image), decode(model.link), new MTCommandScriptListener.ShareCallback() {
                            @Override
                            public void onShareSuccess() {
                                // This resolves to the callback's own one-argument overload, so
                                // both success paths post the same code 1, and the transaction
                                // value never reaches the page.
                                onShareSuccess(null);
                            }

                            @Override
                            public void onShareSuccess(String transaction) {
                                doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), 1));
                            }

                            @Override
                            public void onShareFailure() {
                                doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), 0));
                            }
                        });
            }
        });
        return true;
    }

    /**
     * Null stays null because every field is optional; other values are URI-decoded, so "a%20b"
     * becomes "a b".
     */
    private static String decode(String value) {
        return value == null ? null : Uri.decode(value);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {
        public String title;
        public String image;
        public String description;
        public String link;
    }
}
