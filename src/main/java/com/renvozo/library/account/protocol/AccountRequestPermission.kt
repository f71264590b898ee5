/*
 * Bridges a web page's permission request to the app: process captures the calling script's
 * handler code and registers a parameter callback that does nothing, and
 * onRequestPermissionsResult later reports the grant back to the page. The two calls share
 * handleCode, so process must run first for the reply to reach the right handler.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

/**
 * @deprecated 高德地图用的，目前已经移除了
 */
@Deprecated("高德地图用的，目前已经移除了")
internal class AccountRequestPermission : AccountSdkJsFunDeal() {
    /**
     * Written only inside process and read by onRequestPermissionsResult; until process runs it
     * stays empty and the reply carries an empty handler.
     */
    private var handleCode: String = ""

    override fun preProcess(uri: Uri) {}

    override fun process(uri: Uri, activity: Activity, webView: CommonWebView): Boolean {
        object :
                AccountSdkMTScript(activity, webView, uri) {
            init {
                // The anonymous script's init block runs as soon as the object is built, so the
                // outer field is set before process returns.
                handleCode = this.getHandlerCode()
                this.requestParams(object : MTScript.MTScriptParamsCallback<RequestPermissionData>(RequestPermissionData::class.java) {
                    override fun onReceiveValue(model: RequestPermissionData?) {}
                })
            }
        }
        return false
    }

    class RequestPermissionData : UnProguard {
        @SerializedName("type")
        var type: String = ""
    }

    override fun afterProcess(uri: Uri) {

    }

    private fun getCallbacksData(handlerCode: String, result: Int): String {
        // The handler code is inserted unquoted, so handler 7 with result 1 gives
        // javascript:WebviewJsBridge.postMessage({handler: 7, data:{"status":'1'}});
        return ("javascript:WebviewJsBridge.postMessage({handler: "
                + handlerCode + ", data:{\"status\":'" + result + "'}});")
    }

    private fun checkSelfPermission(context: Context, permission: String): Boolean {
        return (PackageManager.PERMISSION_GRANTED
                == ContextCompat.checkSelfPermission(context, permission))
    }

    fun onRequestPermissionsResult(webView: CommonWebView, grantResults: IntArray) {
        // Only the first grant result is read: granted gives status 1, anything else gives 0.
        val status = if (grantResults[0] == PackageManager.PERMISSION_GRANTED) 1 else 0
        webView.loadUrl(getCallbacksData(handleCode, status))
    }
}
