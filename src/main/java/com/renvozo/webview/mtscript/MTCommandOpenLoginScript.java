/*
 * Asks the host app to show its login page. Once the parameters arrive, it gets the login protocol
 * from the MTWebViewManager protocol builder and calls openLoginPage with the model's type. If no
 * builder or protocol is registered, the request is dropped after logging.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.MTWebViewManager;
import com.renvozo.webview.core.WebProtocolBuilder;
import com.renvozo.webview.listener.OnLoginProtocol;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

/**
 * CMD脚本：打开登录页面
 */
public class MTCommandOpenLoginScript extends MTScript{

    public static final String MT_SCRIPT = "appLogin";
    
    public MTCommandOpenLoginScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                Utils.d("CommonWebView", "MTCommandOpenLoginScript onReceiveValue " + model);
                WebProtocolBuilder protocolBuilder = MTWebViewManager.getInstance().getProtocolBuilder();
                if (protocolBuilder != null) {
                    OnLoginProtocol loginProtocol = protocolBuilder.getLoginProtocol();
                    if (loginProtocol != null) {
                        Utils.d("CommonWebView", "MTCommandOpenLoginScript openLoginPage");
                        // A null model falls back to type 1, while a present model passes its type
                        // as is, including 0.
                        loginProtocol.openLoginPage(model == null ? 1 : model.type);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        // Returns false, unlike the other scripts here, which return true.
        return false;
    }
    
    public static class Model implements UnProguard {
        public int type;

        @Override
        public String toString() {
            // Used by the debug log above to show the received type.
            return "Model{" + "type=" + type + '}';
        }
    }
}
