/*
 * Sends the phone-binding account requests: checking whether a phone number is registered, binding
 * a phone (or creating an account when a register token is given), and associating a phone. Each
 * method builds an HttpRequest against the current API host, merges the shared common parameters
 * with the caller's map, resolves the access token, hands both to AccountSdkHttpUtils and fires
 * the request asynchronously, so results arrive only through the supplied callback.
 */
package com.renvozo.library.account.api.impl

import android.text.TextUtils
import com.renvozo.grace.http.HttpClient
import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.api.AccountBindPhoneApi
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog

class AccountQuickBindPhoneApiImpl : AccountBindPhoneApi {

    override fun checkPhoneIsRegistered(params: Map<String, String>,
                                        callback: TextResponseCallback) {
        val request = HttpRequest()
        request.url(MTAccount.getCurrentApiHost() + "/common/is_phone_registered.json")

        val commonParams = AccountSdkHttpUtils.getCommonHttpParams()
        // Caller values replace common ones with the same key, and an Access-Token entry in params
        // also stays in this map.
        commonParams.putAll(params)
        var accessToken = params["Access-Token"]
        // A token passed in params wins; the SDK's stored token is the fallback, and the header is
        // added only when one of them is non-empty.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = MTAccount.getAccessToken()
        }
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken)
        } else {
            // Normalized to an empty string so the call below receives a non-null value.
            accessToken = ""
        }

        AccountSdkHttpUtils.addCommonParams2Request(request, false, accessToken, commonParams, false)

        HttpClient.getInstance().requestAsync(request, callback)
    }

    override fun bindNow(isForceBind: Boolean,
                         params: Map<String, String>,
                         callback: TextResponseCallback) {

        val request = HttpRequest()

        val registerToken = params["register_token"]
        // Any non-null register_token, even an empty one, switches the request to the account
        // creation endpoint.
        val url = if (registerToken != null) {
            // 带 register_token 时走创建账号接口
            MTAccount.getCurrentApiHost() + "/account/create.json"
        } else {
            MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_BIND_PHONE
        }

        request.url(url)

        val commonParams = AccountSdkHttpUtils.getCommonHttpParams()
        commonParams.putAll(params)
        var accessToken = params["Access-Token"]
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = MTAccount.getAccessToken()
        }
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken)
        } else {
            accessToken = ""
        }
        // Set after putAll, so the flag overrides a caller's is_force_bind: isForceBind=true with
        // params containing is_force_bind=0 still sends 1.
        if (isForceBind) {
            commonParams["is_force_bind"] = "1"
        } else {
            commonParams["is_force_bind"] = "0"
        }

        AccountSdkHttpUtils.addCommonParams2Request(request, false, accessToken, commonParams, false)

        HttpClient.getInstance().requestAsync(request, callback)
    }

    override fun assocNow(params: Map<String, String>, callback: TextResponseCallback, allowUpdate: Boolean) {

        val request = HttpRequest()

        val registerToken = params["register_token"]
        val url = if (registerToken != null) {
            // 带 register_token 时创建账号并关联手机号
            MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_CREATE_AND_ASSOC_PHONE
        } else {
            MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ASSOC_PHONE
        }

        request.url(url)

        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams.putAll(params)
        // Only added when true; with false, an allow_update supplied in params is sent unchanged.
        if (allowUpdate) {
            httpParams["allow_update"] = "1"
        }
        var accessToken = params["Access-Token"]
        // The logged map omits the Access-Token key; params itself is not modified.
        AccountSdkLog.d("checkPhoneIsRegistered4: ${params - "Access-Token"}")
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = MTAccount.getAccessToken()
        }
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken)
        } else {
            accessToken = ""
        }

        AccountSdkHttpUtils.addCommonParams2Request(request, false, accessToken, httpParams, false)

        HttpClient.getInstance().requestAsync(request, callback)
    }
}
