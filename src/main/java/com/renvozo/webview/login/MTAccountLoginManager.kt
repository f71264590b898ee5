/*
 * Holds one global listener slot, null until the host assigns it, through which the web view layer
 * asks the host to start login, fetch the account profile or fetch a web view token; each request
 * answers through MTAccountCallback.onResult with a code, a message and a response.
 */
package com.renvozo.webview.login

import android.content.Context

object MTAccountLoginManager {

    var mtAccountLoginListener: MTAccountLoginListener? = null
    //成功
    const val SUCCESS = 0
    //未登录
    const val NOT_LOGGED_IN = 401
    //未登录--取消登录
    const val CANCEL_LOGIN = 510
    //未登录--由宿主取消登录
    const val CANCEL_LOGIN_BY_HOST = 511
    //加密token
    const val ENCRYPTED_TOKEN = "encryptedToken"
    //加密token，过期时间秒
    const val ENCRYPTED_TOKEN_EXPIRED_SECONDS = "expiredSeconds"

    /**
     * 跳转并回调登录结果
     */
    interface MTAccountLoginListener {
        fun startLogin(context: Context?, loginParams: String?, accountCallback: MTAccountCallback)
        fun getAccountProfile(accountCallback: MTAccountCallback)
        fun getWebViewToken(accountCallback: MTAccountCallback)
    }

    interface MTAccountCallback {
        fun onResult(code:Int,message:String?,response:Any?)
    }
}
