/*
 * Opens a new in-app web page at a URL requested by the current page. The url, local and title_bar
 * values come either from the async bridge JSON or from the URI query. dealJsWithAction then
 * chooses between the account-function screen and a plain URL screen. Both input routes end in the
 * same decision routine, so the two ways of calling behave alike.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import org.json.JSONObject;

public class AccountSdkJsFunOpenWebView extends AccountSdkJsFunDeal {
    private static final String PARAM_HANDLER = "handler";
    private static final String URL = "url";
    private static final String LOCAL = "local";
    private static final String TITLE_BAR = "title_bar";
    private static final String BACK = "backing_dispatch";

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        final boolean hasHandlerCode = script.hasHandlerCode();
        getParam(uri, PARAM_HANDLER);
        if (hasHandlerCode) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {
                @Override
                protected void notify(String paramsJson) {
                    try {
                        JSONObject jsonObject = new JSONObject(paramsJson);
                        String url = jsonObject.optString(URL);
                        // optInt returns 0 for a missing or non-numeric key, so omitted flags
                        // select the plain URL screen and leave the top bar flag untouched.
                        int local = jsonObject.optInt(LOCAL);
                        int title_bar = jsonObject.optInt(TITLE_BAR);
                        int back = jsonObject.optInt(BACK);
                        dealJsWithAction(activity, webView, url, local, title_bar, back);
                    } catch (Exception exception) {
                        AccountSdkLog.w(exception.getMessage());
                    }
                }

                @Override
                protected void onReceiveValue(AccountSdkJsFunLogin.Model model) {

                }
            });
        } else {
            final String url = getParam(uri, URL);
            int local = parseIntParam(getParam(uri, LOCAL));
            int title_bar = parseIntParam(getParam(uri, TITLE_BAR));
            int back = parseIntParam(getParam(uri, BACK));

            dealJsWithAction(activity, webView, url, local, title_bar, back);
        }

        return true;
    }

    // Missing or non-numeric values count as 0, like JSONObject.optInt
    private static int parseIntParam(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only the value 1 counts as set for local and title_bar; any other number, such as 2, behaves
     * like 0.
     */
    private void dealJsWithAction(Activity activity, CommonWebView webView, String url, int local, int title_bar, int back) {
        if (local == 1) {
            // The account-function screen is opened with the host client id, and title_bar has no
            // effect on this path.
            AccountSdkWebViewActivity.startAccountFunction(activity, MTAccount.getHostClientId(), url, null);
        } else {
            if (title_bar == 1) {
                // This static UI flag is only ever set to true here and never cleared, so a
                // title_bar of 0 leaves whatever value an earlier call left.
                AccountSdkUiManager.isShowTopBar = true;
            }
            AccountSdkWebViewActivity.openUrl(activity, url, null, -1);
        }
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    public static class Model implements UnProguard {
    }
}
