/*
 * Handles a web page's request to unbind its phone in one step: process opens the bind screen in
 * UNBIND_PHONE mode with the page's uri as it is. onActivityResult reports one of three outcomes
 * back to the page through WebviewJsBridge. Pending review wins over a notice code, and with
 * neither present the page is told the unbind succeeded.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.webview.core.CommonWebView

internal class AccountSdkJsFunUnbindPhone : AccountSdkJsFunDeal() {
    override fun preProcess(uri: Uri) {

    }

    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView): Boolean {
        activity ?: return false
        val iDealCallback = this.iDealCallback
        // When no deal callback is set nothing is launched, yet true is still returned.
        iDealCallback?.handleIntent(AccountSdkBindActivity.getIntent(activity, BindUIMode.UNBIND_PHONE, uri))
        return true
    }

    /**
     * Only RESULT_OK produces a reply; a cancelled or failed screen leaves the page without any
     * message.
     */
    override fun onActivityResult(uri: Uri, activity: Activity, webView: CommonWebView, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            // The script is built here only to obtain the handler code for the reply.
            val script = AccountSdkMTScript(activity, webView, uri)
            if (data != null && data.getBooleanExtra("is_under_review", false)) {
                val phoneCC: String = data.getStringExtra("phone_cc") ?: ""
                val phone: String = data.getStringExtra("phone") ?: ""
                val handlerCode = script.handlerCode
                webView.loadUrl(getPhoneUnderReviewJsData(handlerCode, phoneCC, phone))
            } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("account_notice_code"))) {
                val handlerCode = script.handlerCode
                val code = data.getStringExtra("account_notice_code")
                webView.loadUrl(getCallbackBindJsData(handlerCode, code!!))
            } else {
                val handlerCode = script.handlerCode
                webView.loadUrl(getCallbackBindJsData(handlerCode))
            }
        }
    }

    override fun afterProcess(uri: Uri) {

    }

    /**
     * The code goes out as a quoted string, e.g. code 100 gives data:{"code":'100'}.
     */
    private fun getCallbackBindJsData(handlerCode: String, statusCode: String): String =
        "javascript:WebviewJsBridge.postMessage({handler: $handlerCode, data:{\"code\":'$statusCode'}});"

    private fun getPhoneUnderReviewJsData(handleCode: String, phone_cc: String, phone: String): String =
        "javascript:WebviewJsBridge.postMessage({handler: $handleCode,data:{\"phone\":'$phone',\"phone_cc\":'$phone_cc',\"is_under_review\":'true'}});"

    /**
     * This overload has no status argument and sends is_unbind as a bare JavaScript boolean rather
     * than a quoted string.
     */
    private fun getCallbackBindJsData(handleCode: String): String =
        "javascript:WebviewJsBridge.postMessage({handler: $handleCode, data:{\"is_unbind\":true}});"
}
