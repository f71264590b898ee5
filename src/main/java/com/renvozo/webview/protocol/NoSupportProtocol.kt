/*
 * Replies to a page request with code 403 (Meta.NO_SUPPORT) and a fixed not-supported message
 * under the request's handler code, and does nothing else.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper

class NoSupportProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : MTScript(activity, commonWebView, protocol) {
    override fun execute(): Boolean {
        val handlerCode = handlerCode
        val meta = Meta(Meta.NO_SUPPORT, "当前协议不支持")
        val r = WebViewResult(handlerCode, meta)

        // Calls evaluateJavascript directly, with no result callback. If the web view is null, no
        // reply is sent.
        val targetWebView = webView
        targetWebView?.evaluateJavascript(
            "javascript:MTJs.postMessage(${GsonHelper.getInstance().toJson(r)});",
            null
        )
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
