/*
 * Signs outgoing requests by passing the request path and its parameter values to SigEntity, then
 * appending the returned sig, sigVersion and sigTime as extra parameters. intercept picks the
 * route: form fields are signed in the body, bodiless requests are signed in the query string, and
 * multipart or other bodies pass through unsigned.
 */
package com.renvozo.library.account.api

import android.net.Uri
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import com.renvozo.secret.SigEntity
import kotlin.jvm.JvmStatic
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class HttpSignInterceptor : Interceptor {

    companion object {

        const val KEY_SIG = "sig"

        const val KEY_SIG_VERSION = "sigVersion"

        const val KEY_SIG_TIME = "sigTime"

        @JvmStatic
        fun signRequest(request: Request, valuesArr: Array<String>): SigEntity? {
            val url = Uri.parse("${request.url()}")
            // Path without its leading slash, so /account/login becomes account/login. The !!
            // assumes the parsed URL has a path.
            val cmd = url.encodedPath!!.substring(1) // 去掉前缀的斜杠
            AccountSdkLog.d("signRequest $cmd")

            var array: Array<String> = valuesArr
            // The token is signed only if the Access-Token header is already on the request, and
            // it goes first, as in [token, v1, v2].
            val accessToken = request.header(HeaderInterceptor.KEY_ACCESS_TOKEN)
            if (!accessToken.isNullOrEmpty()) {
                array = arrayOf(accessToken, *array)
            }

            return if (MTAccount.isSupportNewSig()) {
                SigEntity.generatorSig(cmd, array, "<APP_ID>", BaseApplication.getApplication())
            } else {
                SigEntity.generatorSig(cmd, array, "<APP_ID>")
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Skip_Sig opts out of signing, and the header is stripped before sending.
        val skipSignature = chain.request().header("Skip_Sig")
        if (!skipSignature.isNullOrEmpty()) {
            return chain.proceed(chain.request().removeHeader("Skip_Sig"))
        }

        val requestBody = chain.request().body()
        return if (requestBody is FormBody) {
            if (requestBody.size() > 0) {
                val formBodyRequest = signFormBodyRequest(chain.request())
                chain.proceed(formBodyRequest)
            } else {
                chain.proceed(chain.request())
            }
        } else if (requestBody is MultipartBody) {
            chain.proceed(chain.request())
        } else if (requestBody is RequestBody) {
            chain.proceed(chain.request())
        } else {
            val request = signUrlParams(chain)
            chain.proceed(request)
        }
    }

    private fun signUrlParams(chain: Interceptor.Chain): Request {

        val UrlBuilder = chain.request().url()
        val params = UrlBuilder.queryParameterNames()
        // With no query parameters, nothing is signed and the request goes out unchanged.
        if (params.isEmpty()) {
            return chain.request()
        }
        val sigParams = Array(params.size) { "" }
        var index = 0
        // queryParameter returns only the first value of a repeated name, so ?a=1&a=2&b=3
        // contributes [1, 3]. A name with no value contributes an empty string.
        params.forEach {
            sigParams[index++] = UrlBuilder.queryParameter(it) ?: ""
        }

        val uriBuilder = Uri.parse("${chain.request().url()}").buildUpon()

        // If no signature comes back, the URL is rebuilt unchanged.
        signRequest(chain.request(), sigParams)?.let { sig ->
            uriBuilder.appendQueryParameter(KEY_SIG, sig.sig)
            uriBuilder.appendQueryParameter(KEY_SIG_VERSION, sig.sigVersion)
            uriBuilder.appendQueryParameter(KEY_SIG_TIME, sig.sigTime)
        }
        val query = uriBuilder.build()
        return newBuilder(chain.request())
            .url("$query")
            .build()
    }

    private fun signFormBodyRequest(request: Request): Request {
        val formBodyBuilder = FormBody.Builder()
        val formBody = request.body() as FormBody
        val formBodyParams = Array(formBody.size()) { "" }

        // FormBody cannot be edited, so each field is copied into a new builder while its value is
        // collected in field order.
        for (i in 0 until formBody.size()) {
            formBodyBuilder.add(formBody.name(i), formBody.value(i))
            formBodyParams[i] = formBody.value(i)
        }

        signRequest(request, formBodyParams)?.let { sig ->
            formBodyBuilder.add(KEY_SIG, sig.sig)
            formBodyBuilder.add(KEY_SIG_VERSION, sig.sigVersion)
            formBodyBuilder.add(KEY_SIG_TIME, sig.sigTime)
        }

        // Keeps the original method and headers and swaps in the rebuilt body.
        return newBuilder(request)
            .method(request.method(), formBodyBuilder.build())
            .build()
    }

    private fun newBuilder(request: Request): Request.Builder {
        return request.newBuilder()
    }
}
