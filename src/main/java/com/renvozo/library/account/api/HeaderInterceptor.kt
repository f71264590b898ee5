/*
 * Adds the account access token to outgoing OkHttp requests unless the caller opts out or has
 * already set one. Opting out is done with a Skip-Access-Token header.
 */
package com.renvozo.library.account.api

import com.renvozo.library.account.open.MTAccount
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    companion object {

        const val KEY_SKIP_ACCESS_TOKEN = "Skip-Access-Token"

        const val KEY_ACCESS_TOKEN = "Access-Token"

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = MTAccount.getAccessToken()
        var request = chain.request()
        val skipAccessToken = request.header(KEY_SKIP_ACCESS_TOKEN)

        // Any non-empty value opts out. The marker header is removed so it never reaches the
        // server, and no token is added.
        if (!skipAccessToken.isNullOrEmpty()) {
            request = request.removeHeader(KEY_SKIP_ACCESS_TOKEN)
        } else {
            val noMtAccessToken = request.header(KEY_ACCESS_TOKEN)
            val needAutoAddTokenHeader = noMtAccessToken.isNullOrEmpty()
            //需要自动添加 && 传入token不为空，则自动添加
            if (needAutoAddTokenHeader && !accessToken.isNullOrEmpty()) {
                request = request.addHeader(KEY_ACCESS_TOKEN, accessToken)
            }
        }
        return chain.proceed(request)
    }
}
