/*
 * Sets the navigation bar title from page parameters. requestParams parses them into
 * NavigationBarTitleData and the callback passes the title to the web view's script listener. It
 * then replies with a success Meta that echoes the parsed model as params.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard

class NavigationBarTitleProtocol(activity: Activity, commonWebView: CommonWebView,
                                 protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "setNavigationBarTitle"
    }

    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<NavigationBarTitleData>(
                NavigationBarTitleData::class.java) {
            override fun onReceiveValue(model: NavigationBarTitleData) {
                // The callback can run after the web view is gone. In that case it stops without
                // notifying the listener or replying.
                val webView = webView ?: return
                val scriptEngineListener = webView.getMTCommandScriptListener()
                scriptEngineListener?.onReceivedTitle(webView, model.title)

                val handlerCode = handlerCode
                val meta = Meta(params = model)
                val r = WebViewResult(handlerCode, meta)

                val s = GsonHelper.getInstance().toJson(r)
                evaluateJavascript("javascript:MTJs.postMessage($s);")
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    class NavigationBarTitleData: UnProguard {
        /**
         * Stays empty when the page sends no title, so the listener receives an empty string.
         */
        @SerializedName("title")
        var title: String = ""
    }
}
