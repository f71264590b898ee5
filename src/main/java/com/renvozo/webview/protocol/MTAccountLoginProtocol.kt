/*
 * Forwards a page's login request to the listener registered in MTAccountLoginManager and relays
 * its result to the page as an MTJs.postMessage call carrying a JSON WebViewResult. The parameters
 * are used as the raw string delivered to notify, not as a parsed Data model. When no listener is
 * registered, the page receives a 404 meta instead.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard

class MTAccountLoginProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "loginMeituAccount"
    }

    override fun execute(): Boolean {
        val callback = object : MTScriptParamsCallback<Data>(Data::class.java) {
            // Left empty because the raw string from notify drives the login, and Data has no
            // fields to read.
            override fun onReceiveValue(model: Data?) {

            }

            override fun notify(value: String?) {
                startLogin(value)
            }
        }
        requestParams(callback)
        return true
    }

    override fun isNeedProcessInterval(): Boolean = true

    private fun startLogin(loginParams: String?) {
        val activityL = activity ?: return
        val loginListener = MTAccountLoginManager.mtAccountLoginListener
        if (loginListener == null) {
            // The raw parameter string is echoed in the meta of both the 404 reply and the
            // listener's reply.
            val webViewResult = WebViewResult(handlerCode, Meta(404, "协议未实现，请同账号SDK一起使用", loginParams))
            val jsonStr = GsonHelper.getInstance().toJson(webViewResult)
            val accountParams = "javascript:MTJs.postMessage($jsonStr);"
            webView?.evaluateJavascript(accountParams, null)
        } else {
            loginListener.startLogin(activityL, loginParams, object : MTAccountLoginManager.MTAccountCallback {
                override fun onResult(code: Int, message: String?, response: Any?) {
                    // A null response becomes an empty map, so the page receives a data object in
                    // this reply.
                    val webViewResult = WebViewResult(handlerCode, Meta(code, message, loginParams), response ?: emptyMap<String, Any>())
                    val jsonStr = GsonHelper.getInstance().toJson(webViewResult)
                    val accountParams = "javascript:MTJs.postMessage($jsonStr);"
                    webView?.evaluateJavascript(accountParams, null)
                }
            })
        }
    }

    class Data : UnProguard
}
