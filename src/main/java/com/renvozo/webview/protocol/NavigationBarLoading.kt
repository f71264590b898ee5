/*
 * Shows or hides the navigation bar loading indicator through the web view's script listener. It
 * then replies to the page straight away with a default success Meta under the request's handler
 * code.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper

class NavigationBarLoading(activity: Activity, val commonWebView: CommonWebView,
                           protocol: Uri) : MTScript(activity, commonWebView, protocol) {
    companion object {
        const val PROTOCOL_SHOW = "showNavigationBarLoading"
        const val PROTOCOL_HIDE= "hideNavigationBarLoading"
    }

    override fun execute(): Boolean {
        val protocolUri = protocolUri
        val host = protocolUri.host
        val scriptEngineListener = commonWebView.getMTCommandScriptListener()
        // Any host other than the show name takes the hide branch, including a null host.
        if ("showNavigationBarLoading" == host) {
            scriptEngineListener?.showNavigationBarLoading()
        } else {
            scriptEngineListener?.hideNavigationBarLoading()
        }

        val handlerCode = handlerCode
        val meta = Meta()
        val r = WebViewResult(handlerCode, meta)

        // The JSON is spliced directly into a postMessage call, so the page matches the reply by
        // handlerCode.
        val s = "javascript:MTJs.postMessage(" + GsonHelper.getInstance().toJson(r) + ");"
        evaluateJavascript(s)
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
