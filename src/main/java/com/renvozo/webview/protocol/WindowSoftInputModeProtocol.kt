/*
 * Switches the host activity's window between resize and pan soft-keyboard behavior when the page
 * asks. execute requests the parameters as Data, sets the mode inside the callback once they
 * arrive, and then answers with defaultCmdJsPost.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

/**
 * 设置当前页面窗口的软键盘模式
 */
class WindowSoftInputModeProtocol(activity: Activity, val commonWebView: CommonWebView, protocolUri: Uri) : MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "setWindowSoftInputMode"
    }

    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // Only mode 1 selects adjustResize; any other value, including the default 0,
                // selects adjustPan.
                if (model.mode == 1) {
                    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                } else {    // default
                    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                }
                evaluateJavascript(defaultCmdJsPost)
            }
        })

        return true
    }

    /**
     * 前端传入的参数。
     */
    data class Data(
            /**
             *    需要设置的值
             *    1为 adjustResize
             *    其他值为 adjustPan
             */
            @SerializedName("mode")
            val mode: Int = 0

    ) : UnProguard

    /**
     * Returning false marks this protocol as not needing interval processing from the base class.
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
