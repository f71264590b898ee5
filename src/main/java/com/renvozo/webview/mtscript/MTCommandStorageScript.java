/*
 * One class serves both storage commands, and the host part of the command URI picks the branch.
 * The set branch stores the key's value through MTCommandWebH5Utils and replies with the default
 * post. Any other host reads the stored value back to the page under the handler code.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;

/**
 * mtcommand://localstorageset?params={key, value} keeps a value (as JSON) under the key;
 * mtcommand://localstorageget?params={key} posts the kept value back ('' when there is none).
 */
public class MTCommandStorageScript extends MTScript {
    public static final String MT_SCRIPT_GET = "localstorageget";
    public static final String MT_SCRIPT_SET = "localstorageset";

    public MTCommandStorageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        // Matched case-insensitively, so LocalStorageSet also stores; every host other than
        // localstorageset, not only localstorageget, is treated as a get.
        final boolean isSet = MT_SCRIPT_SET.equalsIgnoreCase(getProtocolUri().getHost());
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                if (isSet) {
                    // Value may be any JSON type, so it is kept as JSON text; a missing value is
                    // stored as null rather than being passed to toJson.
                    MTCommandWebH5Utils.saveKeyValue2File(model.key, model.value == null ? null : toJson(model.value));
                    doJsPostMessage(getDefaultCmdJsPost());
                } else {
                    String value = MTCommandWebH5Utils.getKeyValueFromFile(model.key);
                    doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), value));
                }
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {
        public String key;
        public Object value;
    }
}
