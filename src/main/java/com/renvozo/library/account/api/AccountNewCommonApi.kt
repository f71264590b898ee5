/*
 * Refreshes the logged-in user's profile from the server and delivers it to an optional callback.
 */
package com.renvozo.library.account.api

import android.text.TextUtils

import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnLoginInfoCallback
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AccountNewCommonApi {
    /**
     * 刷新当前最新的用户信息
     */
    @JvmStatic
    fun getNewestLoginUserInfo(callback: OnLoginInfoCallback?) {
        val tkn = MTAccount.getAccessToken()
        // An empty token means not logged in: the call fails at once with "unlogin" on the calling
        // thread, without launching anything.
        if (TextUtils.isEmpty(tkn)) {
            callback?.onLoginInfoFail("unlogin")
            return
        }
        // GlobalScope ties the request to no lifecycle; the callbacks run on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val model = AccountCommonModel(BaseApplication.getApplication())
            val result = model.getLoginUser()
            if (result.isSuccessful()) {
                // If logout or an account switch changed the token while the request was in
                // flight, the result is dropped and neither callback fires.
                if (MTAccount.getAccessToken() != tkn) return@launch
                AccountSdkRefreshUserUtil.refreshUserBean(result.response!!.user)
                AccountSdkTokenKeeperUtils.removeLoginMemoryCache()
                callback?.onLoginInfoSuccess(result.response)
            } else {
                callback?.onLoginInfoFail("refresh fail.error:" + result.meta)
            }
        }
    }
}
