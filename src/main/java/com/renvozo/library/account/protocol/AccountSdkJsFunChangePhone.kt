/*
 * Drives a two-step phone change started from a web page: first a bind screen verifies the current
 * number, then a second bind screen sets the new one. The step is carried in the uri's type query
 * parameter ("1" for verify, "2" for change), and onActivityResult reads it to choose the next
 * action. Launches go through the deal callback's handleIntent, and results go back to the page by
 * loading javascript: urls that post to WebviewJsBridge under the script's handler code.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import org.json.JSONObject

/**
 * 换绑手机
 */
internal class AccountSdkJsFunChangePhone : AccountSdkJsFunDeal() {
    override fun preProcess(uri: Uri) {
    }

    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView): Boolean {
        activity ?: return false
        // Parameters arrive as a raw JSON string in notify; the typed onReceiveValue is left
        // empty, so Model is only a placeholder type.
        val script = object : AccountSdkMTScript(activity, webView, uri) {
            init {
                requestParams(object : MTScript.MTScriptParamsCallback<Model>(Model::class.java) {
                    override fun notify(value: String) {
                        val json = JSONObject(value)
                        // optInt yields 0 when allow_assoc is missing, which matches the uri
                        // fallback below.
                        val allowAssoc = json.optInt(ALLOW_ASSOC)
                        dealJsWithAction(uri, activity, allowAssoc)
                    }

                    override fun onReceiveValue(model: Model?) {}
                })
            }
        }
        // Without a handler code no parameters are requested from the page, so allow_assoc is read
        // from the uri instead, defaulting to 0 when absent or not an integer.
        if (!script.hasHandlerCode()) {
            val allowAssoc = getParam(uri, ALLOW_ASSOC)?.toIntOrNull() ?: 0
            dealJsWithAction(uri, activity, allowAssoc)
        }
        return true
    }

    /**
     * @param allowAssoc 当前未使用
     */
    private fun dealJsWithAction(uri: Uri, activity: Activity, allowAssoc: Int) {
        // Tags the launch uri with type "1" so that onActivityResult treats the result as the
        // verify step.
        val bindUri = uri.buildUpon().appendQueryParameter("type", TYPE_UNBIND).build()
        this.getIDealCallback().handleIntent(AccountSdkBindActivity.getIntent(activity,
            BindUIMode.VERIFY_BIND_PHONE,
            bindUri))
    }

    override fun onActivityResult(uri: Uri, activity: Activity, webView: CommonWebView, resultCode: Int, data: Intent?) {
        val type = uri.getQueryParameter("type")
        if (Activity.RESULT_OK == resultCode) {
            // A new script over the same uri supplies the handler code used in each reply below.
            val script =
                AccountSdkMTScript(activity, webView, uri)
            if (TYPE_UNBIND == type) { // 验证手机号成功
                // Replies are checked in order: pending review first, then a notice code, and only
                // when neither is present does the flow move to the change step.
                if (data != null && data.getBooleanExtra("is_under_review", false)) {
                    val phoneCC: String = data.getStringExtra("phone_cc") ?: ""
                    val phone: String = data.getStringExtra("phone") ?: ""
                    val handlerCode = script.handlerCode
                    webView.loadUrl(getPhoneUnderReviewJsData(handlerCode, phoneCC, phone))
                } else if (!TextUtils.isEmpty(data?.getStringExtra("account_notice_code"))) {
                    val handlerCode = script.handlerCode
                    val code = data?.getStringExtra("account_notice_code")
                    webView.loadUrl(getCallbackBindJsData(handlerCode, code!!))
                } else {
                    val set = uri.queryParameterNames
                    // Rebuilds the query with type "2" placed first and every other parameter
                    // kept, e.g. ?type=1&from=h5 becomes ?type=2&from=h5; a repeated key keeps
                    // only its first value.
                    val builder = uri.buildUpon().clearQuery().appendQueryParameter("type", TYPE_BIND)
                    for (s in set) {
                        if (s != "type") {
                            builder.appendQueryParameter(s, uri.getQueryParameter(s))
                        }
                    }
                    val bindUri = builder.build()
                    this.getIDealCallback().handleIntent(AccountSdkBindActivity.getIntent(activity,
                        BindUIMode.CHANGE_PHONE,
                        bindUri))
                }
            } else if (TYPE_BIND == type) { // 更换手机号成功
                if (data != null) {
                    // phone_cc is read here as an int and becomes "-1" when the extra is absent.
                    val phoneCC = data.getIntExtra("phone_cc", -1)
                    val phone: String = data.getStringExtra("phone") ?: ""
                    val handlerCode = script.handlerCode
                    webView.loadUrl(getPhoneChangedJsData(handlerCode, phoneCC.toString(), phone))
                }
            }
        }
    }

    private fun getCallbackBindJsData(handlerCode: String, statusCode: String): String =
        "javascript:WebviewJsBridge.postMessage({handler: $handlerCode, data:{\"code\":'$statusCode'}});"

    private fun getPhoneChangedJsData(handleCode: String, phone_cc: String, phone: String): String {
        return "javascript:WebviewJsBridge.postMessage({handler: $handleCode,data:{\"phone\":'$phone',\"phone_cc\":'$phone_cc',\"is_changed\":'true'}});"
    }

    private fun getPhoneUnderReviewJsData(handleCode: String, phone_cc: String, phone: String): String {
        return "javascript:WebviewJsBridge.postMessage({handler: $handleCode,data:{\"phone\":'$phone',\"phone_cc\":'$phone_cc',\"is_under_review\":'true'}});"
    }

    override fun afterProcess(uri: Uri) {
    }

    /**
     * Empty parameter type used only to satisfy MTScriptParamsCallback, which AccountSdkJsStatics
     * also reuses.
     */
    class Model : UnProguard

    companion object {
        private const val ALLOW_ASSOC = "allow_assoc"
        private const val TYPE_UNBIND = "1"
        private const val TYPE_BIND = "2"
    }
}
