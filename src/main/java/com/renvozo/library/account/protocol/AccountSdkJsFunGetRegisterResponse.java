/*
 * Answers the H5 register-response query by loading a JavaScript URL that posts the static
 * responseData back to the page under the caller's handler. process records the handler in a
 * static field and then, either right away or after the script parameters are parsed, queues the
 * load on the web view's thread. getResponseData is public and static, and reads the same static
 * state. All instances share that state, so the most recent command determines which handler is
 * used.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

public class AccountSdkJsFunGetRegisterResponse extends AccountSdkJsFunDeal {
    private static final String PARAM_HANDLER = "handler";
    /**
     * Raw JavaScript or JSON text that is spliced unquoted after "data: ". It must therefore form
     * a valid expression on its own.
     */
    public static String responseData = "";
    /**
     * Shared by every instance and by static callers of getResponseData. It is overwritten by each
     * call to process.
     */
    private static String mHandlerCode;

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView, uri);
        boolean containsHandlerCode = accountSdkMTScript.hasHandlerCode();

        // The handler is recorded before branching, so both paths reply to this command's handler.
        mHandlerCode = getParam(uri, PARAM_HANDLER);
        if (containsHandlerCode) {
            accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {
                @Override
                protected void notify(String json) {
                    dealJsWithAction(activity, webView);
                }

                @Override
                protected void onReceiveValue(AccountSdkJsFunLogin.Model model) {
                }
            });
        } else {
            dealJsWithAction(activity, webView);
        }
        return true;
    }

    private void dealJsWithAction(final Activity activity, final CommonWebView webView) {
        // Posting puts loadUrl on the web view's message queue instead of running it inside the
        // bridge callback.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(getResponseData());
            }
        });
    }

    public static String getResponseData() {
        // Turns a null handler into "" so that the concatenation below never prints "null".
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }
        return "javascript:WebviewJsBridge.postMessage({"
                + "handler: " + toHandlerLiteral(mHandlerCode) + ","
                + "data: " + responseData
                + "});";
    }

    /**
     * Numeric handlers stay bare and anything else becomes a quoted JavaScript string. For
     * example, "12" becomes 12, "-3" becomes -3, and cb1 becomes "cb1" with quotes. An empty
     * handler is returned as-is.
     */
    private static String toHandlerLiteral(String handler) {
        if (TextUtils.isEmpty(handler) || handler.matches("-?\\d+")) {
            return handler;
        }
        return JSONObject.quote(handler);
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
