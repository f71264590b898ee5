/*
 * Forwards analytics events raised by a web page. process registers a parameter callback whose raw
 * JSON is parsed into WebH5Statics and passed to AccountAnalytics.webStatics. Reporting happens
 * later, when the callback fires, not during process.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript

/**
 * 上报数据
 */
internal class AccountSdkJsStatics : AccountSdkJsFunDeal() {
    override fun preProcess(uri: Uri?) {
    }

    override fun process(uri: Uri?, activity: Activity?, webView: CommonWebView?): Boolean {
        object : AccountSdkMTScript(activity, webView, uri) {
            init {
                // Borrows AccountSdkJsFunChangePhone.Model only as the callback's type parameter,
                // since the JSON is read in notify.
                requestParams(object : MTScript.MTScriptParamsCallback<AccountSdkJsFunChangePhone.Model>(AccountSdkJsFunChangePhone.Model::class.java) {
                    override fun notify(value: String) {
                        // Input such as {"type":"click","params":{"k":"v"}} reports type "click"
                        // with the map {k=v}; when parsing yields null, nothing is reported.
                        AccountSdkJsonUtil.fromJson(value, WebH5Statics::class.java)?.let {
                            AccountAnalytics.webStatics(it.type, it.params)
                        }
                    }

                    override fun onReceiveValue(model: AccountSdkJsFunChangePhone.Model?) {}
                })
            }
        }
        // Returns true as soon as the callback is registered, before any event has been reported.
        return true
    }

    override fun afterProcess(uri: Uri?) {
    }

    /**
     * Shape of the page's statistics payload: type defaults to "" when missing, and params holds
     * the string key-value pairs passed on to the report.
     */
    internal data class WebH5Statics(
        @SerializedName("type")
        val type: String = "",
        @SerializedName("params")
        val params: Map<String, String>,
    )
}
