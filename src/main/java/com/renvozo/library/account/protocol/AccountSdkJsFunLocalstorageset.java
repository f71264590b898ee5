/*
 * Takes a token that an H5 page stores through the localstorageset command and returns it to the
 * screen that opened the web view. The command acts only when it carries a handler code.
 * AccountSdkMTScript parses the parameters, notify pulls value.token out of the JSON, and
 * dealJsWithAction sets it as the activity result and closes the activity. Without a handler code,
 * process returns true and does nothing.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

public class AccountSdkJsFunLocalstorageset extends AccountSdkJsFunDeal {
    private static final String PARAM_HANDLER = "handler";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView,
                uri);
        boolean containsHandlerCode = accountSdkMTScript.hasHandlerCode();
        String handler = getParam(uri, PARAM_HANDLER);
        // Runs only in the handler-code path. There is no fallback that reads query parameters.
        if (containsHandlerCode) {
            accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {
                @Override
                protected void notify(String json) {
                    String token = "";
                    try {
                        JSONObject response = new JSONObject(json);
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.d("------" + response);
                        }
                        // If "value" is missing or is not an object, getJSONObject throws. The
                        // catch below then logs the error, and the activity stays open with no
                        // result set. A missing token inside "value" yields "".
                        token = response.getJSONObject("value").optString("token");
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.e("------" + token);
                        }
                        dealJsWithAction(activity, webView, token);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                }

                @Override
                protected void onReceiveValue(AccountSdkJsFunLogin.Model model) {
                }
            });
        }
        return true;
    }

    /**
     * Only AccountSdkWebViewActivity gets RESULT_OK with the "ResultToken" extra. Any other
     * activity is finished without a result being set here.
     */
    private void dealJsWithAction(final Activity activity, final CommonWebView webView, String token) {
        if (activity instanceof AccountSdkWebViewActivity) {
            Intent intent = new Intent();
            intent.putExtra("ResultToken", token);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        // Closes the activity in every case, so the caller receives the result as soon as this
        // screen finishes.
        activity.finish();
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
