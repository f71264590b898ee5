/*
 * Answers a page's request for the current account profile by calling getAccountProfile on the
 * listener in MTAccountLoginManager. It posts the callback's code, message and response back
 * through MTJs.postMessage. It reads no parameters from the page, and without a registered
 * listener it replies at once with a 404 meta.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper

class MTAccountProfileProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "getMeituAccountProfile"
    }

    override fun execute(): Boolean {
        val loginListener = MTAccountLoginManager.mtAccountLoginListener
        if (loginListener == null) {
            val webViewResult = WebViewResult(handlerCode, Meta(404, "协议未实现，请同账号SDK一起使用"))
            val jsonStr = GsonHelper.getInstance().toJson(webViewResult)
            val accountParams = "javascript:MTJs.postMessage($jsonStr);"
            webView?.evaluateJavascript(accountParams, null)
        } else {
            loginListener.getAccountProfile(object : MTAccountLoginManager.MTAccountCallback {
                override fun onResult(code: Int, message: String?, response: Any?) {
                    // A null response is sent as an empty map. Unlike the token protocol, this
                    // reply is evaluated on whatever thread the listener calls onResult from.
                    val webViewResult = WebViewResult(handlerCode, Meta(code, message), response ?: emptyMap<String, Any>())
                    val jsonStr = GsonHelper.getInstance().toJson(webViewResult)
                    val accountParams = "javascript:MTJs.postMessage($jsonStr);"
                    webView?.evaluateJavascript(accountParams, null)
                }
            })
        }
        return true
    }

    override fun isNeedProcessInterval(): Boolean = true
}
