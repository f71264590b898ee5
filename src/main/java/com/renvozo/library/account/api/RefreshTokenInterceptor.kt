/*
 * Keeps an OkHttp call's access token usable. Before sending a request it may refresh the stored
 * token, and after the response arrives it reads the JSON result code to decide whether to refresh
 * and resend. intercept drives the flow. isTokenExpired reads the response body without consuming
 * it, and refreshToken posts a signed form to the refresh endpoint, then stores or clears the
 * tokens. A single process-wide semaphore serializes stored-token reads and refresh calls across
 * all instances and threads.
 */
package com.renvozo.library.account.api

import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkApiCode
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.Semaphore
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

/**
 * 在请求前后按需刷新 AccessToken
 */
open class RefreshTokenInterceptor : Interceptor {
    companion object {
        const val KEY_IGNORE_ACCESS_TOKEN = "Ignore_Access_Token"
        const val KEY_SKIP_SIG = "Skip_Sig"

        @JvmStatic
        var enabled = true
        /**
         * One permit shared by every instance through the companion, so only one thread at a time
         * reads the stored token and possibly refreshes it; other threads block in acquire.
         */
        private val semaphore: Semaphore = Semaphore(1)
    }

    @Throws(IOException::class)
    open fun isTokenExpired(response: Response): Boolean {
        val contentType = response.header("Content-Type")
        if (contentType == null || !contentType.contains("application/json")) {
            return false
        }
        val responseBody = response.body() ?: return false
        val bufferedSource = responseBody.source() ?: return false
        // Loads the whole body into the source's buffer. Reading from a clone below leaves that
        // buffer intact, so the caller still receives the unread body.
        bufferedSource.request(Long.MAX_VALUE)
        var buffer = bufferedSource.buffer()

        // A gzip body is decompressed from a clone into a fresh buffer, so the original compressed
        // bytes stay in place for the downstream reader.
        if ("gzip".equals(response.headers().get("Content-Encoding"), true)) {
            GzipSource(buffer.clone()).use { gzippedResponseBody ->
                buffer = Buffer()
                buffer.writeAll(gzippedResponseBody)
            }
        }

        // Only the meta code matters here, so the payload is parsed as Any. JSON that does not
        // parse yields null, and the response then counts as not expired.
        val data = AccountSdkJsonUtil.fromJson<AccountApiResult<*>>(
                buffer.clone().readString(Charset.defaultCharset()),
                object : TypeToken<AccountApiResult<Any>>() {}.type) ?: return false
        val status = data.meta?.code
        // Token-missing and token-invalid both count as expired. When a token is still stored
        // locally, the current user id is recorded as offline and the stored tokens are cleared
        // before returning true.
        return if (status != null && status == AccountSdkApiCode.CODE_TOKEN_NOT_EXIST
                || status != null && status == AccountSdkApiCode.CODE_TOKEN_INVALID
        ) {
            val token = MTAccount.getAccessToken()
            if (!token.isNullOrEmpty()) {
                val userBean = AccountSdkRefreshUserUtil.getUserInfo()
                userBean?.let {
                    AccountSdkCheckOfflineUtil.setOfflineUid(it.id.toString())
                }
                AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId())
            }
            true
        } else if (status != null && status == AccountSdkApiCode.CODE_REFRESH_VALID) {
            true
        } else {
            false
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val hostClientId = MTAccount.getHostClientId()
        // First critical section: a proactive refresh when the stored session is valid and inside
        // its refresh window, done before the original request is sent. The permit is released in
        // finally even if refreshToken throws.
        semaphore.acquire()
        val request = chain.request()
        try {
            val tokenBean = AccountSdkTokenKeeperUtils.readAccessToken(hostClientId)
            if (AccountSdkTokenKeeperUtils.isSessionValid(tokenBean)
                    && AccountSdkTokenKeeperUtils.isInTokenRefreshTime(tokenBean)) {
                AccountSdkLog.d("RefreshTokenInterceptor1")
                val accessToken = tokenBean.access_token
                val refreshToken = tokenBean.refresh_token
                refreshToken(chain, accessToken, refreshToken)
            }
        } finally {
            semaphore.release()
        }
        // The original request proceeds outside the lock, so a slow call does not block other
        // threads.
        var response = chain.proceed(request)
        if (!isTokenExpired(response)) {
            return response
        } else {
            try {
                semaphore.acquire()
                AccountSdkLog.d("RefreshTokenInterceptor semaphore.acquire()")

                var needCompute: Boolean
                // Token state is re-read under the lock because another thread, or isTokenExpired
                // itself, may have changed it since the first check.
                val tokenBean = AccountSdkTokenKeeperUtils.readAccessToken(hostClientId)
                var ignoreRefreshToken = request.header(KEY_IGNORE_ACCESS_TOKEN)

                // A non-empty Ignore_Access_Token header on the caller's request lets the retry
                // path run even when no access token is stored.
                needCompute = !ignoreRefreshToken.isNullOrEmpty()

                var accessToken = tokenBean.access_token
                //当前  AccessToken 为为空  不需要检测 AccessToken 是否过期
                if (!accessToken.isNullOrEmpty() || needCompute) {
                    var isOk = false;
                    if (AccountSdkTokenKeeperUtils.isSessionValid(tokenBean)
                            && AccountSdkTokenKeeperUtils.isInTokenRefreshTime(tokenBean)) {
                        AccountSdkLog.d("RefreshTokenInterceptor2")
                        val oldAccessToken = tokenBean.access_token
                        val oldRefreshToken = tokenBean.refresh_token
                        accessToken = refreshToken(chain, oldAccessToken, oldRefreshToken)
                        isOk = !(accessToken.isNullOrEmpty())
                    }
                    //需要重新请求
                    if (isOk) {
                        // Resends only when refreshToken returned a non-empty token, which it has
                        // already saved. Otherwise the first response is kept unless needCompute
                        // applies.
                        response = chain.proceed(request)
                    } else if (needCompute) {
                        //请求带有 Ignore_Access_Token 时，跳过 AccessToken 再次请求
                        response = chain.proceed(request.addHeader("Skip-Access-Token", "ignore-Access"))
                    }
                }
            } finally {
                AccountSdkLog.d("RefreshTokenInterceptor semaphore.release()")
                semaphore.release()
            }
        }
        // This is either the first response or the resent one. When neither a refresh nor the
        // ignore header applies, a token-error response reaches the caller as is.
        return response
    }

    /**
     * 刷新token，成功时返回新的 AccessToken
     */
    @Throws(IOException::class)
    open fun refreshToken(chain: Interceptor.Chain, accessToken: String, refreshToken: String): String? {
        //请求刷新Token的接口
        val url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_REFRESH_TOKEN
        // The refresh call carries the Skip_Sig header and the current access token. Its form
        // holds the common parameters plus refresh_token.
        val request = Request.Builder().url(url)

        request.addHeader(KEY_SKIP_SIG, "skip")
        request.addHeader("Access-Token", accessToken)

        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["refresh_token"] = refreshToken
        val bodyBuilder = FormBody.Builder()
        for ((key, value) in map) {
            bodyBuilder.add(key, value)
        }
        var requestBody = bodyBuilder.build()
        val r = request.post(requestBody).build()
        //签名
        val sigInfo = HttpSignInterceptor.signRequest(r, map.values.toTypedArray())
        // The signature is computed over a request built from the unsigned form and the parameter
        // values. sig, sigVersion and sigTime are then appended to the same builder and the body
        // is rebuilt. If signRequest returns null, the form goes out unsigned.
        if (sigInfo != null) {
            bodyBuilder.add("sig", sigInfo.sig)
            bodyBuilder.add("sigVersion", sigInfo.sigVersion)
            bodyBuilder.add("sigTime", sigInfo.sigTime)
        }
        requestBody = bodyBuilder.build()

        // Sent with chain.proceed, so it passes only through the interceptors after this one in
        // the chain and not back through this interceptor, which prevents recursive refreshes.
        val refreshTokenResponse = chain.proceed(request.post(requestBody).build())
        val json = refreshTokenResponse.body()?.string()
        var result: AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>
        AccountSdkLog.d("refreshToken response received")
        var returnAccessToken: String? = null

        // An exception while parsing is replaced by a result holding only a new MetaBean instead
        // of propagating to the caller.
        result = try {
            AccountSdkJsonUtil.fromJson(
                    json,
                    object
                        : TypeToken<AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>>() {}
                        .type
            )
        } catch (e: Exception) {
            AccountApiResult(AccountApiResult.MetaBean())
        }
        // On success the new tokens, expiry times and webview token are stored for the host client
        // id, and the new access token is returned. Any other outcome returns null.
        if (result.isSuccessful()) {
            // 刷新Token成功
            val refreshedTokens = AccountSdkLoginSuccessBean()
            refreshedTokens.access_token = result.response!!.access_token
            refreshedTokens.expires_at = result.response.expires_at
            refreshedTokens.refresh_token = result.response.refresh_token
            refreshedTokens.refresh_expires_at = result.response.refresh_expires_at
            refreshedTokens.refresh_time = result.response.refresh_time
            refreshedTokens.webview_token = result.response.webviewToken
            AccountSdkTokenKeeperUtils.refreshAccessToken(refreshedTokens, MTAccount.getHostClientId())
            returnAccessToken = result.response.access_token
        } else {
            // Only the token-missing and token-invalid codes clear the stored login. Other failure
            // codes leave it in place, so a later request may try the refresh again.
            when (result.meta.code) {
                AccountSdkApiCode.CODE_TOKEN_NOT_EXIST ->
                    // 清除登录信息
                    AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId())
                AccountSdkApiCode.CODE_TOKEN_INVALID ->
                    // 清除登录信息
                    AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId())
            }
        }
        // The body was already read with string(); closing the response releases it before
        // returning.
        refreshTokenResponse.close()
        AccountSdkLog.d("RefreshTokenInterceptor refreshToken ")
        return returnAccessToken
    }
}
