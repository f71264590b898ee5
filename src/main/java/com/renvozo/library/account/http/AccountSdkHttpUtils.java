/*
 * Builds the common parameter set sent with account requests and signs requests through SigEntity.
 * Each of the three signing methods puts an optional access token into the parameter map under
 * Access-Token, signs the map's values together with a path taken from the URL, then removes the
 * token again. The token is therefore part of the signature input but is not left in the map.
 * addParamsSignHashMap and getSignResult write sig, sigVersion and sigTime into the map, while
 * addParamsSign2GetUrlSuffix appends them to the URL instead. addCommonParams2Request chains
 * signing with copying the map into a request and adding the stored unlogin token header.
 */
package com.renvozo.library.account.http;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PublishStatus;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.webauth.AccountSdkSigMessage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.SigEntity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkHttpUtils {

    // ---------------------------------------- http接口地址 start ----------------------------------------
    public static final String URL_LOGIN_VERIFY = "/common/login_verify_code.json";
    public static final String URL_VOICE_VERIFY = "/common/voice_verify_code.json";
    public static final String URL_TEXT_VERIFY_CODE = "/common/text_verify_code.json";
    public static final String URL_VERIFY_SMS_CODE = "/common/verify_sms_code.json";
    public static final String URL_IS_PHONE_REGISTERED = "/common/is_phone_registered.json";
    public static final String URL_SEND_EMAIL_VERIFY = "/common/send_email_verify_code.json";
    public static final String URL_IS_PASSWORD_STRONG = "/common/is_password_strong.json";
    public static final String URL_ACCOUNT_CREATE = "/account/create.json";
    public static String URL_CREATE_AND_ASSOC_PHONE = "/account/create_and_assoc_phone.json";
    public static String URL_BIND_PHONE = "/account/bind_phone.json";
    public static final String URL_ACCOUNT_ACTIVE_APP = "/account/active_app";
    public static final String URL_UNBIND_PHONE = "/account/unbind_phone.json";
    public static final String URL_LOGOUT = "/users/logout.json";
    public static String URL_ASSOC_PHONE = "/account/assoc_phone.json";
    public static final String URL_CHECK_OFFLINE = "/account/check_offline.json";
    public static String URL_AGE_INFO = "/users/get_confirm_age_info.json";
    public static String URL_BETA_HOST = "https://betaapi.account.example"; // 测试host
    public static String URL_PRE_HOST = "https://preapi.account.example"; // 预发布host
    public static String URL_ONLINE_HOST = "https://api.account.example"; // 线上host
    public static final String URL_IS_CREDIBILITY = "/users_safety/is_credibility.json";
    public static final String URL_LOGIN_HISTORY = "/users_safety/login_history.json";
    public static final String URL_CHECK_DEVICE_LOGIN_PWD = "/common/check_device_login_pwd";
    public static final String URL_CHECK_DEVICE_LOGIN_PWD_LIST = "/common/check_device_login_pwd_list";
    public static final String URL_QUERY_LOGOFF_RESULT = "/log_off/result.json";
    public static String URL_SHOW_CURRENT_USER = "/users/show_current.json";
    public static final String URL_REFRESH_USER_INFO = "/users/show_current.json";
    public static String URL_IDC_ONLINE_HOST = "https://gapi.account.example";
    public static String URL_IDC_BETA_HOST = "https://beta-api.account.example";
    public static String URL_IDC_PRE_HOST = "https://gpreapi.account.example";
    public static String URL_USER_SETTING = "/users/settings";
    public static String URL_UPLOAD_PHONE_BOOK = "/account/upload_phone_book";
    public static final String URL_GET_USER_STATUS = "/account/get_user_status";
    public static String URL_REFRESH_TOKEN = "/oauth/refresh_token.json";
    public static String URL_GET_YY_OPEN_ACCESS_TOKEN = "/yy/open_access_token.json";
    public static String URL_GRANT_TOKEN = "/oauth/grant_by_client.json";
    public static final String URL_LOGIN_SSO_CHECK = "/sso/check_access_token.json";
    public static final String URL_LOGIN_SSO = "/sso/access_token.json";
    public static final String URL_APP_CONFIG = "/init/get_app_config.json";
    public static final String URL_LOGIN_METHOD_LIST = "/account/login_method_list.json";
    public static final String URL_AUTH_LIST = "/api/web_view_auth/new_list.json";
    public static final String URL_ACCESS_TOKEN = "/oauth/access_token.json";
    public static final String URL_OAUTH_TOKEN = "/api/oauth/access_token.json";

    /**
     * 验证码图片地址
     */
    public static String URL_CAPTCHA_SHOW = "/captcha/show";


    // ---------------------------------------- http接口地址 end ----------------------------------------

    private static volatile HttpClient instance;

    /**
     * Map key under which the access token joins the signature input; each signing method removes
     * it again after computing sig.
     */
    private static final String SAccessToken = "Access-Token";

    /**
     * App id passed to every SigEntity.generatorSig call in this class.
     */
    public static final String ACCOUNT_APP_ID = "ACCOUNT_APP_ID_PLACEHOLDER";

    /**
     * Double-checked locking on the volatile field means only one HttpClient is created even when
     * threads race; once it exists, no lock is taken.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 计算sig并把参数添加到请求（url参数或表单），附带未登录token
     */
    public static void addCommonParams2Request(HttpRequest request, boolean isUrlParam, String accessToken,
                                               HashMap<String, String> params, boolean parseRegisterData) {
        // Signing runs first so that the sig, sigVersion and sigTime entries it adds are copied
        // into the request along with the other parameters. The map is changed in place, and the
        // access token is not copied because signing removes it. isUrlParam chooses query
        // parameters over form fields.
        addParamsSignHashMap(request.getUrl(), accessToken, params, parseRegisterData);
        for (String key : params.keySet()) {
            if (isUrlParam) {
                request.addUrlParam(key, params.get(key));
            } else {
                request.addForm(key, params.get(key));
            }
        }
        // The Unlogin-Token header is added only when a non-empty token is stored, and the log
        // hides its value.
        String unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication());
        if (!TextUtils.isEmpty(unloginToken)) {
            AccountSdkLog.d("Unlogin-Token  = ***");
            request.addHeader("Unlogin-Token", unloginToken);
        }
    }

    /**
     * Replaces or adds client_id in an existing map, leaving the other entries as they are.
     */
    public static void resetHttpParams(HashMap<String, String> httpParams, String clientId) {
        httpParams.put("client_id", clientId);
    }

    public static HashMap<String, String> getCommonHttpParams() {
        // Uses the host app's client id; an empty one leaves client_id out of the map.
        String hostClientId = MTAccount.getHostClientId();
        return getCommonHttpParams(hostClientId);
    }

    public static HashMap<String, String> getCommonHttpParams(String clientId) {
        HashMap<String, String> httpParams = new HashMap<>();
        if (!TextUtils.isEmpty(clientId)) {
            httpParams.put("client_id", clientId);
        }
        httpParams.put("version", AccountSdkAppUtils.getApkVersionName());
        httpParams.put("sdk_version", MTAccount.getSDKVersion());
        httpParams.put("zip_version", "3.3.5.0");
        httpParams.put("os_type", "android");

        // debug_mode is sent only for ALPHA publish status; other statuses leave the key out.
        if (MTAccount.getPublishStatus() == PublishStatus.ALPHA) {
            httpParams.put("debug_mode", "1");
        }
        String channelId = MTAccount.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            httpParams.put("client_channel_id", channelId);
        }

        String clientLanguage = AccountLanauageUtil.getAppContextLanguage();
        if (!TextUtils.isEmpty(clientLanguage)) {
            httpParams.put("client_language", clientLanguage);
        }

        if (MTAccount.isAbroad()) {
            httpParams.put("abroad", "1");
        } else {
            httpParams.put("abroad", "0");
        }

        if (AccountSdkAppUtils.isEU()) {
            httpParams.put("is_eu", "1");
        } else {
            httpParams.put("is_eu", "0");
        }

        // Exactly one device identifier is sent: gid when it is available, otherwise mt_g with the
        // account UUID.
        String gid = AccountSdkAppUtils.getGid();
        if (TextUtils.isEmpty(gid)) {
            httpParams.put("mt_g", AccountSdkAppUtils.getAccountUUId());
        } else {
            httpParams.put("gid", gid);
        }

        // Logged-in users use their own collection consent, and others use the general one. The
        // device details below are attached when the device is outside the EU or consent is given.
        // An EU user without consent gets none of client_model, client_network, client_operator,
        // client_os or device_name.
        boolean allowCollection = MTAccount.isLogin() ? MTAccount.getAllowCollectionForUser() : MTAccount.getAllowCollection();
        if (!AccountSdkAppUtils.isEU() || allowCollection) {
            Application application = BaseApplication.getApplication();
            String clientModel = AccountSdkAppUtils.getClientModel();
            if (!TextUtils.isEmpty(clientModel)) {
                httpParams.put("client_model", clientModel);
            }

            String netWorkType = AccountSdkAppUtils.getNetWorkType(application);
            if (!TextUtils.isEmpty(netWorkType)) {
                httpParams.put("client_network", netWorkType);
            }

            String simOperatorInfo = AccountSdkAppUtils.getSimOperatorInfo(application);
            if (!TextUtils.isEmpty(simOperatorInfo)) {
                httpParams.put("client_operator", simOperatorInfo);
            }

            String clientSDK = AccountSdkAppUtils.getClientSDK();
            if (!TextUtils.isEmpty(clientSDK)) {
                httpParams.put("client_os", clientSDK);
            }

            // device_name is added without an emptiness check, unlike the fields above.
            httpParams.put("device_name", AccountSdkAppUtils.getDeviceName());
        }

        return httpParams;
    }

    /**
     * Returns keyAccessToken when it is non-empty; otherwise it falls back to the access_token
     * field of the stored registration response. For example, with keyAccessToken null and
     * responseData {"access_token":"t1"} the result is t1. If responseData is empty, is not valid
     * JSON or lacks the field, the original null or empty value is returned.
     */
    public static String getAccessToken(String keyAccessToken) {
        String access_token = keyAccessToken;
        if (TextUtils.isEmpty(access_token)) {
            // 从注册信息中获取accessToken
            String accessTokenFromRegister = "";
            String responseData = com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse.responseData;
            if (!TextUtils.isEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    accessTokenFromRegister = jsonObject.optString("access_token", "");
                    // Only whether a token was found is logged, never the token itself.
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("getAccessToken from AccountSdkJsFunGetRegisterResponse.responseData => "
                                + (TextUtils.isEmpty(accessTokenFromRegister) ? "" : "***"));
                    }
                    if (!TextUtils.isEmpty(accessTokenFromRegister)) {
                        access_token = accessTokenFromRegister;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return access_token;
    }

    /**
     * get参数的sig计算，最后以&开头，因此无需在前面添加&
     */
    public static String addParamsSign2GetUrlSuffix(String url, String accessToken, HashMap<String, String> httpParams, boolean parseRegisterData) {

        // Returns url unchanged when it is empty or the map is null or empty. The map is changed
        // only while signing, because the temporary Access-Token entry is removed before
        // returning. parseRegisterData enables the registration-response fallback for an empty
        // token.
        if (!TextUtils.isEmpty(url) && httpParams != null && !httpParams.isEmpty()) {
            String access_token = accessToken;
            if (parseRegisterData) {
                access_token = getAccessToken(accessToken);
            }

            boolean hasAccessToken = false;
            if (!TextUtils.isEmpty(access_token)) {
                httpParams.put(SAccessToken, access_token);
                hasAccessToken = true;
            }

            // The signature covers only the values, in the map's iteration order, and not the
            // keys.
            String[] array = httpParams.values().toArray(new String[0]);
            String urlPath;
            Uri urlUri = Uri.parse(url);
            String host;
            host = urlUri.getPath();
            if (!TextUtils.isEmpty(host)) {
                urlPath = host.substring(1);
            } else {
                urlPath = url;
            }

            SigEntity sigEntity;
            // isSupportNewSig selects the generatorSig overload that also takes the application
            // context.
            if (MTAccount.isSupportNewSig()) {
                sigEntity = SigEntity.generatorSig(urlPath, array, ACCOUNT_APP_ID, BaseApplication.getApplication());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, array, ACCOUNT_APP_ID);
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("addParamsSign2GetUrlSuffix url = " + url + " urlPath = " + urlPath
                        + " , access_token=" + (TextUtils.isEmpty(access_token) ? "" : "***"));
            }
            // Appended with a leading &, so url should already carry a query part. Only the sig
            // fields are added here, not the parameters themselves.
            url += "&sig=" + sigEntity.sig + "&sigVersion=" + sigEntity.sigVersion + "&sigTime=" + sigEntity.sigTime;
            if (hasAccessToken) {
                httpParams.remove(SAccessToken);
            }
        }

        return url;
    }


    /**
     * 计算sig并写入参数
     */
    public static void addParamsSignHashMap(String url, String accessToken, HashMap<String, String> httpParams, boolean parseRegisterData) {
        // Does nothing when url is empty or the map is null or empty. On success the map gains
        // sig, sigVersion and sigTime, overwriting any earlier values under those keys.
        if (!TextUtils.isEmpty(url) && httpParams != null && !httpParams.isEmpty()) {
            String access_token = accessToken;
            if (parseRegisterData) {
                access_token = getAccessToken(accessToken);
            }

            boolean hasAccessToken = false;
            if (!TextUtils.isEmpty(access_token)) {
                httpParams.put(SAccessToken, access_token);
                hasAccessToken = true;
            }

            SigEntity sigEntity;
            String[] array = httpParams.values().toArray(new String[0]);
            String urlPath;
            Uri urlUri = Uri.parse(url);
            String host = urlUri.getHost();
            if (!TextUtils.isEmpty(host)) {
                int lastIndex = url.indexOf("/", url.indexOf(host) + host.length());
                if (lastIndex + 1 <= url.length()) {
                    urlPath = url.substring(lastIndex + 1);
                } else {
                    urlPath = url;
                }
            } else {
                urlPath = url;
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("addParamsSignHashMap url = " + url + " urlPath = " + urlPath
                        + " , access_token=" + (TextUtils.isEmpty(access_token) ? "" : "***"));
            }
            if (MTAccount.isSupportNewSig()) {
                sigEntity = SigEntity.generatorSig(urlPath, array, ACCOUNT_APP_ID, BaseApplication.getApplication());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, array, ACCOUNT_APP_ID);
            }

            httpParams.put("sig", sigEntity.sig);
            httpParams.put("sigVersion", sigEntity.sigVersion);
            httpParams.put("sigTime", sigEntity.sigTime);

            if (hasAccessToken) {
                httpParams.remove(SAccessToken);
            }
        }
    }

    /**
     * 获取sig计算的结果数据
     */
    public static AccountSdkSigMessage getSignResult(String url, String accessToken, HashMap<String, String> httpParams) {
        // Returns null when url is empty or the map is null or empty. Otherwise it signs like
        // addParamsSignHashMap and also reports the path, the joined parameter values, the sig and
        // the time in an AccountSdkSigMessage. An empty token always triggers the
        // registration-response fallback, read directly here; a missing access_token field yields
        // an empty string, which is then not added.
        AccountSdkSigMessage sigMessage = null;
        if (!TextUtils.isEmpty(url) && httpParams != null && !httpParams.isEmpty()) {
            sigMessage = new AccountSdkSigMessage();
            SigEntity sigEntity;
            String access_token = accessToken;
            if (TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(AccountSdkJsFunGetRegisterResponse.responseData);
                    access_token = jsonObject.optString("access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            boolean hasAccessToken = false;
            if (!TextUtils.isEmpty(access_token)) {
                httpParams.put(SAccessToken, access_token);
                hasAccessToken = true;
            }

            String[] array = httpParams.values().toArray(new String[0]);
            String urlPath;
            Uri urlUri = Uri.parse(url);
            String host = urlUri.getHost();
            if (!TextUtils.isEmpty(host)) {
                int lastIndex = url.indexOf("/", url.indexOf(host) + host.length());
                if (lastIndex + 1 <= url.length()) {
                    urlPath = url.substring(lastIndex + 1);
                } else {
                    urlPath = url;
                }
            } else {
                urlPath = url;
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("addParamsSignHashMap url = " + url + " urlPath = " + urlPath
                        + " accessToken=" + (TextUtils.isEmpty(access_token) ? "" : "***"));
            }
            sigMessage.setPath(urlPath);
            // Each value is followed by a comma, the last one included: values a and b in map
            // order give a,b, and the Access-Token value is among them when present.
            StringBuilder paramsSb = new StringBuilder();
            for (String value : array) {
                paramsSb.append(value).append(",");
            }
            sigMessage.setParam_str(paramsSb.toString());

            if (MTAccount.isSupportNewSig()) {
                sigEntity = SigEntity.generatorSig(urlPath, array, ACCOUNT_APP_ID, BaseApplication.getApplication());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, array, ACCOUNT_APP_ID);
            }

            httpParams.put("sig", sigEntity.sig);
            httpParams.put("sigVersion", sigEntity.sigVersion);
            httpParams.put("sigTime", sigEntity.sigTime);
            sigMessage.setSig(sigEntity.sig);
            sigMessage.setSigTime(sigEntity.sigTime);
            // The token is removed after sig is stored, so the map keeps the sig fields but not
            // the token.
            if (hasAccessToken) {
                httpParams.remove(SAccessToken);
            }
        }

        return sigMessage;
    }
}
