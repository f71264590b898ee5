/*
 * Finishes a login that an H5 page completed by handing back the login response JSON. process
 * records the web view's current URL, then reads "data" from the parsed script JSON or from the
 * query string. dealJsWithAction accepts the data only if that URL is whitelisted. It then closes
 * the keyboard, parses the data into AccountSdkLoginSuccessBean, and either shows
 * LoginAuthenticatorDialogFragment or runs the shared login-success action.
 * getAccountSdkPlatformByString is a separate static lookup from a lowercase string to an
 * AccountSdkPlatform value.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

public class AccountSdkJsFunLoginConnected extends AccountSdkJsFunDeal {
    private static final String TOGGLE = "toggle";
    private static final String DATA = "data";
    private static final String TYPE = "type";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        // The URL is captured now, before the possibly deferred callback runs. A null web view
        // leaves it null, and dealJsWithAction then drops the data.
        final String url = webView != null ? webView.getUrl() : null;

        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView, uri);
        boolean containsHandlerCode = accountSdkMTScript.hasHandlerCode();

        if (containsHandlerCode) {
            accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {

                }

                @Override
                protected void notify(String json) {
                    String data = null;
                    try {
                        JSONObject response = new JSONObject(json);
                        // If the JSON cannot be parsed, data stays null. If "data" is missing,
                        // optString gives "". Either way dealJsWithAction returns without action.
                        data = response.optString(DATA);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                    dealJsWithAction(activity, data, url);
                }
            });
        } else {
            String data = getParam(uri, DATA);
            dealJsWithAction(activity, data, url);
        }
        return true;
    }

    private void dealJsWithAction(Activity activity, String data, String url) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i(">>>> dealJsWithAction: url=" + url + " <<<<<");
        }
        // An empty URL or a URL off the whitelist drops the data.
        if (TextUtils.isEmpty(url) || !MTCommandWebH5Utils.isWhiteListHost(url)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e(">>>> dealJsWithAction failed ! url is not in WhiteList <<<<");
            }
            return;
        }

        AccountSdkKeyboardManager.closeKeyboard(activity);

        AccountSdkLoginSuccessBean responseBean = AccountSdkJsonUtil.fromJson(data, AccountSdkLoginSuccessBean.class);
        // A response without a user object is only logged, and no login state changes.
        if (responseBean != null && responseBean.getUser() != null) {
            // Non-FragmentActivity hosts are skipped, because the dialog needs a support
            // FragmentManager. This check also applies to the plain success path.
            if (activity instanceof FragmentActivity) {
                // Users flagged by isStatusLogoffApp are sent to the authenticator dialog instead
                // of being logged in directly.
                if (responseBean.getUser().isStatusLogoffApp()) {
                    LoginAuthenticatorDialogFragment fragment = new LoginAuthenticatorDialogFragment("phone", "", "", responseBean);
                    fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "LoginAuthenticatorDialogFragment");
                } else {
                    // The original data string, not the parsed bean, is passed on to the success
                    // handler.
                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0,"", data, true);
                }
            }
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("login failed. "  + "loginResponseBean: null");
            }
        }
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * Lowercases each enum's value but not the argument, so only a lowercase type can match. For
     * example, if a value is "QQ", then "qq" matches but "QQ" does not. A null or unknown type
     * returns null.
     */
    public static AccountSdkPlatform getAccountSdkPlatformByString(String type) {
        AccountSdkPlatform platform = null;
        AccountSdkPlatform[] values = AccountSdkPlatform.values();
        for (AccountSdkPlatform value : values) {
            if (value.getValue().toLowerCase().equals(type)) {
                platform = value;
                break;
            }
        }

        return platform;
    }

    public static class Model implements UnProguard {

    }
}
