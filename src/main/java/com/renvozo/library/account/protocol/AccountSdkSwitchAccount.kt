/*
 * Bridges a web page's request to switch accounts into a native screen, then reports the result
 * back to the page. process saves the current access token and opens SwitchAccountActivity through
 * iDealCallback. onActivityResult compares that saved token with the current one to choose what to
 * post through WebviewJsBridge. lastTime and accessToken are shared between the two calls, so
 * process must run first.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.renvozo.library.account.activity.SwitchAccountActivity
import com.renvozo.library.account.open.MTAccount
import com.renvozo.webview.core.CommonWebView

class AccountSdkSwitchAccount : AccountSdkJsFunDeal() {

    /**
     * Time in milliseconds of the last accepted launch, used both to drop repeat taps and to age
     * the result.
     */
    private var lastTime: Long = 0
    private var accessToken: String? = null

    override fun preProcess(uri: Uri) {}

    override fun process(uri: Uri, activity: Activity, webView: CommonWebView?): Boolean {
        val nowTime = System.currentTimeMillis()
        // Calls within one second of the last launch are ignored but still return true; taps at 0
        // ms and 800 ms open the screen once.
        if (nowTime - lastTime > 1000) {
            accessToken = MTAccount.getAccessToken()
            val intent = Intent(activity, SwitchAccountActivity::class.java)
            intent.putExtra("editable", true)
            intent.data = uri
            iDealCallback?.handleIntent(intent)
            lastTime = nowTime
        }
        return true
    }

    override fun afterProcess(uri: Uri) {

    }

    override fun onActivityResult(uri: Uri, activity: Activity, webView: CommonWebView?, resultCode: Int, data: Intent?) {
        val script = AccountSdkMTScript(activity, webView, uri)
        // A changed token means the account was switched; TextUtils.equals treats two nulls as
        // equal.
        if (!TextUtils.equals(accessToken, MTAccount.getAccessToken())) {
            val tNow = System.currentTimeMillis()
            // Within 180000 ms of the launch the page gets the new tokens; a result 200000 ms
            // after launch reloads the page instead.
            if ((tNow - lastTime) < 3 * 60 * 1000) {
                webView?.loadUrl(getCallbackBindJsData(script.handlerCode))
            } else {
                iDealCallback?.reloadWebView()
            }
        } else {
            val js = "javascript:WebviewJsBridge.postMessage({handler: ${script.handlerCode},data:{\"is_switch\":0}});"
            webView?.loadUrl(js)
        }
    }

    private fun getCallbackBindJsData(handleCode: String): String {
        val access_token = MTAccount.getAccessToken()
        val refresh_token = MTAccount.getRefreshAccessToken()
        val expires_at = MTAccount.getAccessTokenExpireAt()
        val refresh_expires_at = MTAccount.getRefreshAccessTokenExpireAt()

        // Tokens and expiry values are all written as quoted JSON strings, with is_switch set to
        // 1.
        val data = "{" +
                "\"is_switch\":1" +
                ",\"access_token\":\"${access_token}\"" +
                ",\"refresh_token\":\"${refresh_token}\"" +
                ",\"expires_at\":\"${expires_at}\"" +
                ",\"refresh_expires_at\":\"${refresh_expires_at}\"" +
                "}"
        return "javascript:WebviewJsBridge.postMessage({handler: ${handleCode},data:$data});"
    }
}
