/*
 * Forwards the page's settings for the title bar's right button (remove, text, disabled) to the
 * bound callback. With a handler code the parameters arrive through AccountSdkMTScript as a Model;
 * otherwise they come from URI query parameters. Both paths end in dealJsWithAction.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

//切换账户功能
public class AccountSdkJsFunAccountSwitch extends AccountSdkJsFunDeal {

    /**
     * Public and static, so it holds the handler of the latest call, shared across all instances.
     */
    public static String mHandler;
    public static String PARAM_HANDLER = "handler";

    public static class Model implements UnProguard {
        public String remove;
        public String text;
        public String disabled;
    }

    public boolean process(Uri uri, Activity activity, final CommonWebView webView) {
        final AccountSdkMTScript mMTScript = new AccountSdkMTScript(activity, webView, uri);
        mHandler = getParam(uri, PARAM_HANDLER);
        if (mMTScript.hasHandlerCode()) { //有了handler code，表示是MT.js的新接口，通过另一个通道通信，兼容使用 WebviewJsBridge 通信的老方式
            mMTScript.processParams(mMTScript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model params) {
                    // A null model skips the callback entirely.
                    if (params != null) {
                        dealJsWithAction(params.remove, params.text, params.disabled);
                    }
                }
            });
        } else {// 老的js调用的通道，新接口已经有了通道code，就不符合了
            String remove = getParam(uri, "remove");
            String text = getParam(uri, "text");
            String disabled = getParam(uri, "disabled");
            // Values are forwarded as raw strings without parsing, exactly as getParam returns
            // them.
            dealJsWithAction(remove, text, disabled);
        }
        // Always reports the command as handled, even when no callback is bound.
        return true;
    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * 将右侧按钮的设置交给回调处理
     *
     * @param remove
     * @param text
     * @param disabled
     */
    private void dealJsWithAction(String remove, String text, String disabled) {
        AccountSdkLog.d("WebViewRightTitle：" + remove + text + disabled);
        IDealCallback callback = getIDealCallback();
        if (null != callback) {
            callback.setAccountSwitch(remove, text, disabled);
        }
    }

}
