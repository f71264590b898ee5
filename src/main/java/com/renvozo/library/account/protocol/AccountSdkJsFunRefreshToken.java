/*
 * Takes refreshed login data from the page and stores it. The JSON payload in data is parsed into
 * an AccountSdkLoginSuccessBean and the access token is refreshed for the host client. If the bean
 * carries a device login password, it is saved for its uid, and an AccountSdkRefreshTokenEvent is
 * then broadcast. The payload comes from the async bridge JSON when a handler code exists,
 * otherwise from the URI query.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.event.AccountSdkRefreshTokenEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkJsFunRefreshToken extends AccountSdkJsFunDeal {

    private static final String DATA = "data";

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        // With no activity the call is reported unhandled and nothing is read or stored.
        if (activity == null) {
            return false;
        }

        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        if (script.hasHandlerCode()) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void notify(String paramsJson) {
                    String log = null;
                    try {
                        JSONObject jsonObject = new JSONObject(paramsJson);
                        // If paramsJson cannot be parsed, log stays null and dealWithJsAction
                        // returns at its empty check, so nothing is stored.
                        log = jsonObject.optString(DATA);
                    } catch (JSONException exception) {
                        AccountSdkLog.w(exception.getMessage());
                    }
                    dealWithJsAction(log);
                }

                @Override
                public void onReceiveValue(Model model) {

                }
            });
        } else {
            dealWithJsAction(getParam(uri, DATA));
        }
        return true;
    }

    /**
     * An empty or null payload, or one that AccountSdkJsonUtil cannot turn into a bean, ends here
     * with no state change and no event.
     */
    private void dealWithJsAction(String data) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("-->>> dealWithJsAction :" + data);
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (!TextUtils.isEmpty(data)) {

            AccountSdkLoginSuccessBean sdkLoginSuccessBean = AccountSdkJsonUtil.fromJson(data, AccountSdkLoginSuccessBean.class);
            if (sdkLoginSuccessBean != null) {

                // The token is stored before the event is posted, so any subscriber handling the
                // event runs after the new token is in place.
                AccountSdkTokenKeeperUtils.refreshAccessToken(sdkLoginSuccessBean, MTAccount.getHostClientId());
                String deviceLoginPwd = sdkLoginSuccessBean.getDevice_login_pwd();
                if (!TextUtils.isEmpty(deviceLoginPwd)) {
                    // The numeric uid is turned into a string as the key for the saved password;
                    // an empty password leaves the stored one unchanged.
                    AccountSdkPersistentHistoryUserUtil.refreshDevicePassword(String.valueOf(sdkLoginSuccessBean.getUid()), deviceLoginPwd);
                }
                EventBus.getDefault().post(new AccountSdkRefreshTokenEvent(sdkLoginSuccessBean));
            }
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
