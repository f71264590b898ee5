/*
 * Handles the page command that turns the web view's evaluateJavascript permission on or off.
 * execute asks MTScript for the parameters, parsed into Data from the "value" field, and returns
 * true at once. When the parameters arrive, the flag is set on the web view and the default reply
 * is posted to the page.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

/**
 * 设置是否允许调用"evaluateJavascript"接口
 */
class MTCommandSetEvaluateJavascriptEnable(
        activity: Activity,
        commonWebView: CommonWebView,
        protocol: Uri
) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val MT_SCRIPT = "setEvaluateJavascriptEnable"
    }

    data class Data(@SerializedName("value") val evaluateJavascriptEnable: Boolean = false) : UnProguard

    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<Data>(Data::class.java) {

            override fun onReceiveValue(model: Data) {
                webView?.apply {
                    setEvaluateJavascriptEnable(model.evaluateJavascriptEnable)
                    // Qualified with this@ so that, inside apply, the script's own
                    // evaluateJavascript runs rather than the web view's.
                    this@MTCommandSetEvaluateJavascriptEnable.evaluateJavascript(defaultCmdJsPost)
                }

            }
        })

        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
