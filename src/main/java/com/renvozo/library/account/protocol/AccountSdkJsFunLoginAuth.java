/*
 * Dispatches third-party login and bind requests from H5 pages to the host screen, and builds the
 * strings that carry the outcome back to the page. process takes a platform type and an action,
 * either from the parsed script model or from query parameters. dealJsWithAction then calls the
 * matching IDealCallback method, passing the numeric action as the request code. Separate static
 * builders produce the reply: a login_callback URL carrying a query string for logins, or a
 * dispatchEvent script carrying JSON members for bind actions. mHandlerCode is a static field
 * shared with getQuickLoginCallback, so the quick-login reply goes to the handler of the most
 * recent command.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkJsFunLoginAuth extends AccountSdkJsFunDeal {
    private static final String PARAM_HANDLER = "handler";
    private static final String LOGIN_ACTION = "action"; //登录行为 0:登录，1:绑定
    private static final String LOGIN_TYPE = "type";//登录开放平台，wechat,qq,weibo等

    private static final String LOGIN_WECHAT = "wechat";
    private static final String LOGIN_QQ = "qq";
    private static final String LOGIN_WEIBO = "weibo";
    private static final String LOGIN_FACEBOOK = "facebook";
    private static final String LOGIN_YY = "yy";
    private static final String LOGIN_GOOGLE = "google";
    private static final String LOGIN_HUAWEI = "huawei";

    /**
     * Action codes sent by the page and passed on as request codes. Any action other than
     * ACTION_LOGIN takes the bind reply path.
     */
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_BIND = 1;
    public static final int ACTION_CHANG_BIND = 2;
    public static final int ACTION_VERIFY_BIND = 3;
    /**
     * Set by each call to process and read by the static getQuickLoginCallback.
     */
    private static String mHandlerCode;

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView, uri);
        boolean containsHandlerCode = accountSdkMTScript.hasHandlerCode();
        mHandlerCode = getParam(uri, PARAM_HANDLER);
        if (containsHandlerCode) {
            accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // A null model ends handling silently, so no login is started.
                    if (model == null) {
                        return;
                    }
                    String loginType = model.type;
                    String loginAction = model.action;

                    dealJsWithAction(loginType, loginAction, activity, webView);
                }
            });
        } else {
            String loginType = getParam(uri, LOGIN_TYPE);
            String loginAction = getParam(uri, LOGIN_ACTION);
            dealJsWithAction(loginType, loginAction, activity, webView);
        }
        return true;
    }

    private void dealJsWithAction(String loginType, String loginAction, Activity activity, CommonWebView webView) {
        // Without a platform type, nothing is dispatched.
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        int loginActionInt = 0;
        try {
            if (!TextUtils.isEmpty(loginAction)) {
                // An empty action defaults to 0 (ACTION_LOGIN). A non-numeric action such as "x"
                // also falls back to 0, while "1" gives ACTION_BIND.
                loginActionInt = Integer.valueOf(loginAction);
            }
        } catch (NumberFormatException e) {
            loginActionInt = 0;
        }
        AccountSdkLog.d("loginAction:" + loginActionInt + ", loginType:" + loginType);
        AccountSdkJsFunDeal.IDealCallback callback = getIDealCallback();
        // Matching is exact and case-sensitive, so "WeChat" or an unknown type falls to default
        // and nothing happens. A null callback also makes every branch a no-op.
        switch (loginType) {
            case LOGIN_WECHAT:
                if (callback != null) {
                    callback.WeiXinLogin(loginActionInt);
                }
                break;
            case LOGIN_QQ:
                if (callback != null) {
                    callback.QQLogin(loginActionInt);
                }
                break;
            case LOGIN_WEIBO:
                if (callback != null) {
                    callback.WeiBoLogin(loginActionInt);
                }
                break;
            case LOGIN_FACEBOOK:
                if (callback != null) {
                    callback.FaceBookLogin(loginActionInt);
                }
                break;
            case LOGIN_YY:
                if (callback != null) {
                    callback.YYLogin(loginActionInt);
                }
                break;
            case LOGIN_GOOGLE:
                if (callback != null) {
                    callback.GoogleLogin(loginActionInt);
                }
                break;
            case LOGIN_HUAWEI:
                if (callback != null) {
                    callback.HuaweiLogin(loginActionInt);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String action;
        public String type;
    }

    /**
     * Builds the string that returns a third-party result to the page. For ACTION_LOGIN it is dev
     * URL or callbackUrl + "#/login_callback?" + param, with the dev URL taking precedence. It is
     * "" if both are empty. Any other action yields a dispatchEvent script. The context argument
     * is not read.
     */
    public static String getRequestSuccessJsStr(String param, int action, String callbackUrl, Context context) {
        String callbackJs = "";
        if (TextUtils.isEmpty(param)) {
            // An empty param is replaced with a literal quoted empty string, so the query or
            // object body is never blank.
            param = " '' ";
        }

        if (action == ACTION_LOGIN) {
            if (!TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl())) {
                callbackJs = AccountSdkWebViewActivity.getDevUrl() + "#/login_callback" + "?" + param;
            } else if (!TextUtils.isEmpty(callbackUrl)){
                callbackJs = callbackUrl + "#/login_callback" + "?" + param;
            }
        } else {
            callbackJs = getBindCallbackJsPostData(param);
        }
        return callbackJs;
    }

    /**
     * param goes between braces unchanged. It must therefore be bare JSON members, such as the
     * output of getBindCallbackStrWithParams.
     */
    private static String getBindCallbackJsPostData(String param) {
        return "javascript:WebviewJsBridge.dispatchEvent('_account_third_party_callback_dispatch_', {"
                + param + "});";
    }

    /**
     * Builds a query string with values appended as given. Nothing is URL-encoded, and null prints
     * as "null". For example, ("t", "u", "3600", "qq") gives
     * external_token=t&refresh_token=u&expires_in=3600&platform=qq, so the second argument lands
     * in refresh_token.
     */
    public static String getLoginConnectStrWithParams(String externalToken, String platform_uid, String expires_in, String platform) {
        StringBuilder param = new StringBuilder();
        param.append("external_token")
                .append("=")
                .append(externalToken)
                .append("&")
                .append("refresh_token")
                .append("=")
                .append(platform_uid)
                .append("&")
                .append("expires_in")
                .append("=")
                .append(expires_in)
                .append("&")
                .append("platform")
                .append("=")
                .append(platform);

        return param.toString();
    }

    /**
     * 绑定返回
     *
     * @param action        0:登录 1:绑定 2:改绑 3：验证绑定
     * @param externalToken access_token
     * @param platformUid   uid
     * @param expiresIn     expires_in
     */
    public static String getBindCallbackStrWithParams(int action, String externalToken, String platformUid, String expiresIn, String platform, JSONObject jsonObject) {
        // Returns "" if a JSONException occurs.
        String param = "";
        try {
            JSONObject bindCallbackParam = new JSONObject();
            bindCallbackParam.put("action", action);
            bindCallbackParam.put("platform", getRightStringIfEmpty(platform));
            bindCallbackParam.put("external_token", getRightStringIfEmpty(externalToken));
            // expires_in and refresh_token are included only when non-empty. Platform and
            // external_token are always present, as "" when null.
            if (!TextUtils.isEmpty(expiresIn)) {
                bindCallbackParam.put("expires_in", getRightStringIfEmpty(expiresIn));
            }
            if (!TextUtils.isEmpty(platformUid)) {
                bindCallbackParam.put("refresh_token", getRightStringIfEmpty(platformUid));
            }
            if (jsonObject != null) {
                for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    // Extra keys overwrite any built-in key with the same name.
                    bindCallbackParam.put(key, jsonObject.get(key));
                }
            }
            param = bindCallbackParam.toString();
            // Strips the outer braces. For example, {"action":1,"platform":"qq"} becomes
            // "action":1,"platform":"qq", ready for getBindCallbackJsPostData.
            param = param.substring(1, param.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * The arguments are positional. platformUid fills refresh_token and thirdPlatformUid fills
     * expires_in in both branches. jsonObject is used only for non-login actions.
     */
    public static String getCallbackJsData(int loginAction, String accessToken, String platformUid, String thirdPlatformUid, String platform, JSONObject jsonObject) {

        String param = "";
        if (loginAction == ACTION_LOGIN) {
            param = getLoginConnectStrWithParams(accessToken, platformUid, thirdPlatformUid, platform);
        } else {
            param = getBindCallbackStrWithParams(loginAction, accessToken, platformUid, thirdPlatformUid, platform, jsonObject);
        }

        return param;
    }

    public static String getQuickLoginCallback() {
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }

        // The code is -110 when the network is reachable and 110 when it is not. With handler "7"
        // online, the result is javascript:WebviewJsBridge.postMessage({handler: 7,data:
        // {"code":-110,"msg":""}});.
        int responseCode;
        if (AccountSdkNetUtils.canNetworking(BaseApplication.getApplication())) {
            responseCode = -110;
        } else {
            responseCode = 110;
        }

        return "javascript:WebviewJsBridge.postMessage({"
                + "handler: " + toHandlerLiteral(mHandlerCode) + ","
                + "data: " + "{\"code\":" + responseCode + ",\"msg\":\"\"}"
                + "});";
    }

    /**
     * Numeric handlers stay bare and others are JSON-quoted. An empty handler is returned as-is.
     */
    private static String toHandlerLiteral(String handler) {
        if (TextUtils.isEmpty(handler) || handler.matches("-?\\d+")) {
            return handler;
        }
        return JSONObject.quote(handler);
    }

    /**
     * Only null is replaced. An empty string passes through unchanged.
     */
    private static String getRightStringIfEmpty(String call) {
        if (call == null) {
            return "";
        }
        return call;
    }
}
