package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * webView 设置 title
 * <p/>
 * mtcommand://setTitle?params=
 * params是包含content的json对象
 * <p/>
 * Model | content： 标题内容
 * <p/>
 * 注意：暂时没有直接对 WebView 的 tile 属性有直接影响
 * <p/>
 */
public class MTCommandSetTitleScript extends MTScript {
    /**
     * The executor matches this host against the command ignoring case.
     */
    public static final String MT_SCRIPT = "setTitle";

    public MTCommandSetTitleScript(Activity activity, CommonWebView webView, Uri protocolUri) {
        super(activity, webView, protocolUri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {

            @Override
            public void onReceiveValue(Model model) {
                CommonWebView commonWebView = getWebView();
                if (commonWebView != null) {
                    WebChromeClient chromeClient = null;
                    // getWebChromeClient exists only from API 26; on older devices no title is
                    // forwarded, but the page still gets its reply below.
                    if (Build.VERSION.SDK_INT >= 26) {
                        chromeClient = commonWebView.getWebChromeClient();
                    }
                    if (chromeClient != null) {
                        // content 不能为 null
                        chromeClient.onReceivedTitle(commonWebView,
                                model.content == null ? "" : model.content);
                    }
                }
                // Sent whether or not a title was delivered, including when there is no web view.
                doJsPostMessage(getDefaultCmdJsPost());
            }
        });
        return true;
    }


    /**
     * Filled from the params JSON through the class given to MTScriptParamsCallback; only content
     * is read.
     */
    public static class Model implements UnProguard {
        public String content;
    }
}
