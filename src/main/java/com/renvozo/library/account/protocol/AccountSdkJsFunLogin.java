/*
 * Handles the H5 accountLogin command by starting the native login flow and closing the current
 * web view activity. The "switch" value comes from the parsed script JSON when a handler code is
 * present, and from the query string otherwise. It defaults to 0 when it is missing or not
 * numeric. Both paths end in dealJsWithAction, which does not depend on that value.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

public class AccountSdkJsFunLogin extends AccountSdkJsFunDeal {
    private static final String PARAM_HANDLER = "handler";
    private static final String SWITCH = "switch";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView, uri);
        boolean containsHandlerCode = accountSdkMTScript.hasHandlerCode();
        String handler = getParam(uri, PARAM_HANDLER);
        if (containsHandlerCode) {
            accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void notify(String json) {
                    try {
                        JSONObject response = new JSONObject(json);
                        // optInt yields 0 when "switch" is absent or cannot be read as a number.
                        int paramSwitch = response.optInt(SWITCH);
                        dealJsWithAction(activity, webView, paramSwitch);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                }

                @Override
                protected void onReceiveValue(Model model) {
                }
            });
        } else {
            String paramSwitch = getParam(uri, SWITCH);
            int switchValue = 0;
            try {
                // A null parameter also throws NumberFormatException, so a missing "switch" falls
                // into the catch and keeps 0. For example, "1" becomes 1, while "abc" or null
                // becomes 0.
                switchValue = Integer.parseInt(paramSwitch);
            } catch (NumberFormatException e) {
                // 参数缺失或非法时按 0 处理
            }
            dealJsWithAction(activity, webView, switchValue);
        }
        return true;
    }

    private void dealJsWithAction(final Activity activity, final CommonWebView webView, int paramSwitch) {
        // Login is started before finish, so the login screen launches from this still-live
        // activity.
        AccountSdkLoginRouter.login(activity, null, false);
        activity.finish();
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
