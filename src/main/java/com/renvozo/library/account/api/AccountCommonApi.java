/*
 * Queries the device credibility endpoint synchronously and turns the meta block of the response
 * into an AccountCommonResult. The logged-in form sends the given client's access token, and the
 * logged-out form sends a phone number and country code with no token. Both block the calling
 * thread on requestSync. Unless the debug level is NONE, both log the body and the caller's stack
 * trace, then hand a non-empty body to getResultFromJsonValue. A result code of -1 means the
 * request threw or meta had no usable code, -2 means the body was not valid JSON, and any other
 * value is the server's meta.code.
 */
package com.renvozo.library.account.api;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户通用API
 */

public class AccountCommonApi {

    private static String URL_IS_CREDIBILITY = "/users_safety/is_credibility.json";

    /**
     * 设备可信度查询接口(已登录)
     */
    public static AccountCommonResult isDeviceCredibility(String clientId) {

        // Uses the token stored for the given clientId, which may differ from the current client;
        // the header is added only if that token is non-empty.
        String accessToken = MTAccount.getAccessToken(clientId);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + URL_IS_CREDIBILITY);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }

        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(clientId);
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, params, false);

        AccountCommonResult result = new AccountCommonResult();

        String content = "";
        try {
            // On failure, content stays "", so parsing is skipped and the -1 code set here is what
            // the caller receives.
            content = AccountSdkHttpUtils.getInstance().requestSync(httpRequest).bodyString();
        } catch (Exception e) {
            result.code = -1;
            AccountSdkLog.e(e.getMessage());
        }

        // Building the stack-trace string is costly, so it is only done when logging is enabled.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("Logined -> isDeviceCredibility:" + content);
            AccountSdkLog.d("Logined -> Called by :" + Arrays.toString(Thread.currentThread().getStackTrace()));
        }

        if (!TextUtils.isEmpty(content)) {
            getResultFromJsonValue(content, result);
        }

        return result;
    }

    /**
     * 设备可信度查询接口(未登录）
     */
    public static AccountCommonResult isDeviceCredibility(String clientId, String phone, String phoneCC) {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + URL_IS_CREDIBILITY);

        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(clientId);
        params.put("phone", phone);
        params.put("phone_cc", phoneCC);
        // A null token is passed here because no user is logged in, and the request carries no
        // Access-Token header.
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, null, params, false);

        AccountCommonResult result = new AccountCommonResult();
        String content = "";
        try {
            content = AccountSdkHttpUtils.getInstance().requestSync(httpRequest).bodyString();
        } catch (Exception e) {
            result.code = -1;
            AccountSdkLog.e(e.getMessage());
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("Unlogin -> isDeviceCredibility:" + content);
            AccountSdkLog.d("Unlogin -> Called by :" + Arrays.toString(Thread.currentThread().getStackTrace()));
        }

        if (!TextUtils.isEmpty(content)) {
            getResultFromJsonValue(content, result);
        }

        return result;
    }

    /**
     * Only overwrites code, msg and error when a meta object is present; otherwise the result
     * keeps its prior values. For example, {"meta":{"code":0,"msg":"ok"}} gives code 0, msg "ok"
     * and error "", since optString returns "" for an absent key.
     */
    public static void getResultFromJsonValue(String responseStr, AccountCommonResult result) {
        if (!TextUtils.isEmpty(responseStr)) {
            try {
                JSONObject jsObj = new JSONObject(responseStr);
                JSONObject jsMeta = jsObj.optJSONObject("meta");
                if (jsMeta != null) {
                    // optInt falls back to -1 when code is absent or not numeric, the same value
                    // used for request failures.
                    result.code = jsMeta.optInt("code", -1);
                    result.msg = jsMeta.optString("msg");
                    result.error = jsMeta.optString("error");
                }
            } catch (JSONException e) {
                // Malformed JSON sets -2 and leaves msg and error untouched.
                result.code = -2;
            }
        }
    }
}
