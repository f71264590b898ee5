/*
 * Asks the listener in MTAccountLoginManager for the account's encrypted token through
 * getWebViewToken. It returns the callback's code, message and response to the page as a JSON
 * WebViewResult inside an MTJs.postMessage call. No page parameters are read, and if no listener
 * is registered the page gets an immediate 404 meta on the calling thread.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper

/**
 * 本协议用于web通过同账号SDK获取当前账号的加密 token，
 * 结果在主线程回传给网页。
 *
 * 协议：getMeituAccountEncryptedToken
 */
class MTWebViewTokenProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "getMeituAccountEncryptedToken"
    }

    override fun execute(): Boolean {
        val loginListener = MTAccountLoginManager.mtAccountLoginListener
        if (loginListener == null) {
            val webViewResult = WebViewResult(handlerCode, Meta(404, "协议未实现，请同账号SDK一起使用"))
            val jsonStr = GsonHelper.getInstance().toJson(webViewResult)
            val accountParams = "javascript:MTJs.postMessage($jsonStr);"
            webView?.evaluateJavascript(accountParams, null)
        } else {
            loginListener.getWebViewToken(object : MTAccountLoginManager.MTAccountCallback {
                override fun onResult(code: Int, message: String?, response: Any?) {
                    // The listener may invoke onResult from any thread, and WebView methods must
                    // run on the main thread, so the reply is posted through runOnMainThread.
                    runOnMainThread {
                        // A null response is sent as an empty map, so the page receives a data
                        // object.
                        val webViewResult = WebViewResult(handlerCode, Meta(code, message), response
                                ?: emptyMap<String, Any>())
                        val jsonStr = GsonHelper.getInstance().toJson(webViewResult)
                        val accountParams = "javascript:MTJs.postMessage($jsonStr);"
                        webView?.evaluateJavascript(accountParams, null)
                    }
                }
            })
        }
        return true
    }

    override fun isNeedProcessInterval(): Boolean = true
}
