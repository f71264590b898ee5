/*
 * Toggles debug mode from page parameters. The parsed flag goes to the script listener, to web
 * contents debugging and to the log switch. A reply is then posted to the web view's thread. The
 * reply carries the model as Meta params, plus an extra map holding the log flag as read back
 * after the change.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard

class SwitchDebugProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "setEnableDebug"
    }

    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<SwitchDebugData>(SwitchDebugData::class.java) {
            override fun onReceiveValue(model: SwitchDebugData) {
                val webView = getWebView()
                webView ?: return
                webView.mtCommandScriptListener?.enableDebug(model.enableDebug)
                CommonWebView.setWebContentsDebuggingEnabled(model.enableDebug)
                CommonWebView.setWriteLog(model.enableDebug)
                // Posting to the web view queues the reply on its thread after the debug switches
                // above are set, so isWriteLog reflects the new value.
                webView.post {
                    val paramsList = HashMap<String, Any>()
                    paramsList["enableDebug"] = CommonWebView.isWriteLog()

                    val handlerCode = handlerCode
                    val meta = Meta(params = model)
                    val r = WebViewResult(handlerCode, meta, paramsList)
                    val s = GsonHelper.getInstance().toJson(r)
                    evaluateJavascript("javascript:MTJs.postMessage(${s});")
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class SwitchDebugData : UnProguard {
        /**
         * False by default, so a request without enableDebug turns debugging and logging off.
         */
        @SerializedName("enableDebug")
        var enableDebug: Boolean = false
    }
}
