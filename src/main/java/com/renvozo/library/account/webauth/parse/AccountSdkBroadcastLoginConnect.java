/*
 * Turns a web login broadcast into an app login. parse takes the "data" string, and
 * dealJsWithAction decodes it into AccountSdkLoginSuccessBean. It then asks the server's
 * grant-token endpoint, authorised by the web access token, to grant a token to this app's own
 * client id. TokenResponseCallback replaces the web tokens in that bean with the granted ones and
 * stores the bean. It also records the user in login history, accepts any pending privacy consent
 * and notifies the web account listener.
 */
package com.renvozo.library.account.webauth.parse;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPrivacyStateListener;
import com.renvozo.library.account.open.OnWebAccountListener;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * h5登录后，通知客户端登录改动
 */
public class AccountSdkBroadcastLoginConnect extends AccountSdkBroadcastDataParse {

    /**
     * 登录数据默认json key
     */
    private static final String DATA = "data";

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    public static final String KEY_REFRESH_TIME = "refresh_time";

    public static final String KEY_EXPIRES_AT = "expires_at";

    public static final String KEY_REFRESH_EXPIRES_AT = "refresh_expires_at";

    public static final String KEY_MODULE_CLIENT = "module_client_token";

    /**
     * Returns true as soon as a non-empty "data" string is handed on; whether the grant request
     * later succeeds is not reflected in the result.
     */
    @Override
    public boolean parse(JSONObject json) {
        if (json != null) {
            String data = json.optString(DATA);
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            dealJsWithAction(data);
            return true;
        } else {
            return false;
        }
    }

    private void dealJsWithAction(String data) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("dealJsWithAction -> web post loginConnected, length:" + (data == null ? 0 : data.length()));
        }
        if (TextUtils.isEmpty(data)){
            return;
        }
        // The request goes out only when the decoded bean carries an access token; a bean that
        // fails to decode or lacks a token is logged and dropped.
        AccountSdkLoginSuccessBean accountSdkLoginSuccessBean = AccountSdkJsonUtil.fromJson(data, AccountSdkLoginSuccessBean.class);
        if (accountSdkLoginSuccessBean != null && !TextUtils.isEmpty(accountSdkLoginSuccessBean.getAccess_token())) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_GRANT_TOKEN);
            if (!TextUtils.isEmpty(accountSdkLoginSuccessBean.getAccess_token())) {
                httpRequest.addHeader("Access-Token", accountSdkLoginSuccessBean.getAccess_token());
            }
            // Common parameters are built for the web client id taken from the payload, while the
            // to_grant pair names the host app's client that is to receive the new token.
            HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(String.valueOf(accountSdkLoginSuccessBean.getClient_id()));
            params.put("to_grant_client_id", MTAccount.getHostClientId());
            params.put("to_grant_client_secret", MTAccount.getHostClientSecret());
            AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accountSdkLoginSuccessBean.getAccess_token(), params, false);
            // The callback keeps both the raw payload and the decoded bean, because after the
            // response it needs the bean's user, platform and register flag.
            AccountSdkHttpUtils.getInstance().requestSync(httpRequest, new TokenResponseCallback(data, accountSdkLoginSuccessBean));
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e(">>>>> dealJsWithAction failed ! connectBean is null or token is empty ");
            }
        }
    }

    private static class TokenResponseCallback extends TextResponseCallback {

        /**
         * The is_register value that selects the register-success callback instead of
         * login-success.
         */
        private static final int CODE_REGISTER_SUCCESS = 1;
        private AccountSdkLoginSuccessBean accountSdkLoginSuccessBean;
        private String loginData;

        private TokenResponseCallback(String loginData, AccountSdkLoginSuccessBean accountSdkLoginSuccessBean) {
            this.accountSdkLoginSuccessBean = accountSdkLoginSuccessBean;
            this.loginData = loginData;
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headerFields, String responseBody) {
            // Only HTTP 200 is handled; any other status ends here with no callback.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                AccountSdkRefreshTokenBean bean = null;
                AccountSdkRefreshTokenBean.ResponseBean responseBean = null;
                JSONObject jsonData = null;
                // A body or payload that fails to parse leaves bean or jsonData null, and the
                // checks below treat that as failure.
                try {
                    bean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkRefreshTokenBean.class);
                    jsonData = new JSONObject(loginData);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (bean != null) {
                    responseBean = bean.getResponse();
                    AccountSdkRefreshTokenBean.MetaBean meta = bean.getMeta();
                    // A non-zero meta code, a missing response, or a response asking for a phone
                    // number stops the login; for example, meta code 0 with need_phone false and a
                    // response present goes on.
                    if ((meta != null && meta.getCode() != 0) || responseBean == null || responseBean.isNeed_phone()) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.e(">>>>> web data change error:" + responseBody);
                        }
                        return;
                    }
                }


                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.i("TokenResponseCallback : response received");
                }

                // jsonData serves only as proof that the raw payload is valid JSON; a null bean
                // also ends here, since responseBean was never set.
                if (accountSdkLoginSuccessBean != null && jsonData != null && responseBean != null) {

                    AccountUserBean userBeanForAccountSdk = accountSdkLoginSuccessBean.getUser();

                    if (userBeanForAccountSdk != null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.i("TokenResponseCallback : web post user：" + userBeanForAccountSdk.toString());
                        }
                        // History is saved with the device login password from the grant response,
                        // not from the web payload.
                        AccountSdkPersistentHistoryUserUtil.keepHistoryLoginInfo(userBeanForAccountSdk, accountSdkLoginSuccessBean.getPlatform(), responseBean.getDevice_login_pwd());
                    }
                    // The web-issued tokens in the bean are overwritten with the granted ones, so
                    // the tokens stored next belong to the host client.
                    accountSdkLoginSuccessBean.setWebview_token(responseBean.getWebviewToken());
                    accountSdkLoginSuccessBean.setAccess_token(responseBean.getAccess_token());
                    accountSdkLoginSuccessBean.setRefresh_time(responseBean.getRefresh_time());
                    accountSdkLoginSuccessBean.setExpires_at(responseBean.getExpires_at());
                    accountSdkLoginSuccessBean.setRefresh_token(responseBean.getRefresh_token());
                    accountSdkLoginSuccessBean.setRefresh_expires_at(responseBean.getRefresh_expires_at());


                    AccountSdkTokenKeeperUtils.keepAccessToken(accountSdkLoginSuccessBean, MTAccount.getHostClientId());

                    OnWebAccountListener listener = MTAccount.getWebAccountListener();
                    OnPrivacyStateListener privacyStateListener = MTAccount.getPrivacyStateListener();
                    // A completed web login counts as consent: a pending privacy agreement is
                    // accepted before the listener hears of the login.
                    if (privacyStateListener != null && !privacyStateListener.isAgreed()) {
                        privacyStateListener.agree();
                    }
                    if (listener != null) {
                        // onWebAccountLogin always fires first, then exactly one of the two
                        // success callbacks; for example, is_register 1 gives register success and
                        // 0 gives login success.
                        listener.onWebAccountLogin();
                        if (CODE_REGISTER_SUCCESS == accountSdkLoginSuccessBean.getIs_register()) {
                            listener.onWebAccountRegisterSuccess();
                        } else {
                            listener.onWebAccountLoginSuccess();
                        }
                    } else {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.e("TokenResponseCallback failed ! OnWebAccountListener is null ");
                        }
                    }
                }
            }
        }

        @Override
        public void onException(HttpRequest request, Exception e) {

        }
    }
}
