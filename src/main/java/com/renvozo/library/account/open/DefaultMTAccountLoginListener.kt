/*
 * Answers a web page's login requests through the account SDK: it returns the stored web token or
 * the current profile, or starts a login flow chosen from the parsed login parameters. Every login
 * flow stores the caller's callback in the shared companion LISTENER. LISTENER receives account
 * events and answers that callback with 0 on success, 510 on cancel or 511 on host failure, then
 * clears it. The loginSuccess flag is reset at the start of each login attempt, so that a later
 * finish event can tell a cancel from a completed login.
 */
package com.renvozo.library.account.open

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.activity.SwitchAccountActivity
import com.renvozo.library.account.bean.WebViewLoginData
import com.renvozo.library.account.event.AccountHostLoginResultEvent
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import com.renvozo.webview.login.MTAccountLoginManager

/**
 * 默认的登录监听，当使用联运登录功能时，建议业务线使用本实现，而不是自己做实现
 * */
class DefaultMTAccountLoginListener : MTAccountLoginManager.MTAccountLoginListener {

    /**
     * Each construction adds the shared LISTENER with observeForever, so it keeps receiving events
     * without any lifecycle owner.
     */
    init {
        MTAccount.subscribe().observeForever(LISTENER)
    }

    override fun getWebViewToken(accountCallback: MTAccountLoginManager.MTAccountCallback) {
        val accessToken = AccountSdkAccessTokenManager.getWebToken()
        // The result code is 0 whether or not a token exists; only the message and the empty map
        // mark the missing-token case.
        accountCallback.onResult(
            0,
            if (accessToken.isNullOrEmpty()) "未找到web_token" else "",
            if (accessToken.isNullOrEmpty()) {
                emptyMap<String, Any>()
            } else {
                hashMapOf<String, Any?>().also { map ->
                    map["encryptedToken"] = accessToken
                    // The expiry is read from MTAccount's access-token state and is not derived
                    // from the web token.
                    map["expiredSeconds"] = MTAccount.getAccessTokenExpireAt()
                }
            }
        )
    }

    override fun startLogin(
        context: Context?,
        loginParams: String?,
        accountCallback: MTAccountLoginManager.MTAccountCallback
    ) {
        // A null context, or params that fail to parse, ends the call without ever answering the
        // callback.
        if (context == null) return
        val webViewLoginData =
            AccountSdkJsonUtil.fromJson(loginParams, WebViewLoginData::class.java) ?: return
        // This is reset before any branch, so accountLoginFinish reports a cancel unless a success
        // event arrives during this attempt.
        LISTENER.loginSuccess = false
        // A logged-in user goes to the account switcher instead of a login page; the stored
        // callback is later answered by onSameAccountLogin, onHostLoginDone or the finish event.
        if (MTAccount.isLogin()) {
            LISTENER.accountCallback = accountCallback
            SwitchAccountActivity.start(context)
            return
        } else if (webViewLoginData.isFullScreen()) {
            MTAccount.login(context)
            // Here the callback is stored after login is called, while the half-screen branch
            // stores it before.
            LISTENER.accountCallback = accountCallback
        } else if (webViewLoginData.isHalfScreen()) {
            LISTENER.accountCallback = accountCallback
            MTAccount.login(context, LoginBuilder(UI.HALF_SCREEN).apply {
                setDialogSubTitle(webViewLoginData.halfSecondTitle)
            })
        } else if (webViewLoginData.isPopup()) {
            // The popup flow stores the callback only after the title image has loaded.
            startAdLogin(context, webViewLoginData, accountCallback)
        }
    }

    private fun startAdLogin(
        context: Context,
        webViewLoginData: WebViewLoginData,
        accountCallback: MTAccountLoginManager.MTAccountCallback
    ) {
        // The image is loaded only to confirm it is available, since the builder gets the URL, not
        // the drawable. If the load fails, login does not start and the callback is answered as a cancel.
        Glide.with(context).load(webViewLoginData.popupTitleImage)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    val builder =
                        AdLoginSession.Builder(webViewLoginData.popupTitleImage)
                    // Each optional style is applied only when its string is non-empty, so absent
                    // fields keep the builder's defaults.
                    if (webViewLoginData.popupOkBgColor.isNullOrEmpty().not()) {
                        builder.btnBackgroundColor(parseColor(webViewLoginData.popupOkBgColor!!))
                    }
                    if (webViewLoginData.popupOkTextColor.isNullOrEmpty().not()) {
                        builder.btnTextColor(parseColor(webViewLoginData.popupOkTextColor!!))
                    }
                    if (webViewLoginData.popupCountdownTextColor.isNullOrEmpty().not()) {
                        builder.otherBtnTextColor(
                            parseColor(webViewLoginData.popupCountdownTextColor!!)
                        )
                    }
                    if (!TextUtils.isEmpty(webViewLoginData.closeIcon)) {
                        builder.closeIcon(webViewLoginData.closeIcon!!)
                    }
                    if (!TextUtils.isEmpty(webViewLoginData.popupOkText)) {
                        builder.btnTitle(webViewLoginData.popupOkText!!)
                    }
                    // The callback is stored just before adLogin, so it is tied to the session
                    // that actually starts.
                    LISTENER.accountCallback = accountCallback
                    MTAccount.adLogin(context, builder)
                }

                // There is nothing to release here, since the loaded drawable is never kept.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    accountCallback.onResult(510, "取消登录", emptyMap<String, Any>())
                }
            })
    }

    /**
     * A string that Color.parseColor rejects, such as "red1", yields 0, which is fully transparent
     * black, instead of throwing.
     */
    private fun parseColor(colorString: String): Int {
        var colorInt = 0
        try {
            colorInt = Color.parseColor(colorString)
        } catch (e: IllegalArgumentException) {
        }
        return colorInt
    }

    /**
     * A profile is returned only when the user is logged in and getUserBean(false) gives a bean.
     * Otherwise the code is still 0, with a message and an empty map.
     */
    override fun getAccountProfile(accountCallback: MTAccountLoginManager.MTAccountCallback) {
        val isLogin = MTAccount.isLogin()
        val userBean: AccountUserBean? = MTAccount.getUserBean(false)
        if (isLogin && userBean != null) {
            accountCallback.onResult(
                0,
                "",
                hashMapOf<String, Any?>().also { map ->
                    map["id"] = userBean.id
                    map["screenName"] = userBean.screenName
                    map["avatar"] = userBean.avatar
                    map["gender"] = userBean.gender
                    map["birthday"] = userBean.birthday
                    map["description"] = userBean.description
                    map["country"] = userBean.country
                    map["province"] = userBean.province
                    map["city"] = userBean.city
                    map["countryName"] = userBean.countryName
                    map["provinceName"] = userBean.provinceName
                    map["cityName"] = userBean.cityName
                }
            )
        } else {
            accountCallback.onResult(
                0,
                "未登录",
                emptyMap<String, Any>()
            )
        }
    }

    /**
     * One object is shared by all instances and holds at most one pending callback. A second login
     * started before the first ends replaces the first callback, so the first is never answered.
     */
    companion object LISTENER : AccountEventListener() {
        var accountCallback: MTAccountLoginManager.MTAccountCallback? = null
        var loginSuccess = false
        /**
         * Choosing the same account again counts as success and answers the callback at once.
         */
        override fun onSameAccountLogin(exitSwitchAccount: Boolean) {
            super.onSameAccountLogin(exitSwitchAccount)
            loginSuccess = true
            accountCallback?.onResult(0, "登录成功", emptyMap<String, Any>())
            accountCallback = null
        }

        /**
         * This and the other success handlers only set the flag, so accountLoginFinish will not
         * report a cancel; they do not answer the callback themselves.
         */
        override fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
            super.switchAccountSuccess(accountSdkEvent)
            loginSuccess = true
        }

        override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
            super.registerSuccess(registerEvent)
            loginSuccess = true
        }

        override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
            super.loginSuccess(loginSuccessEvent)
            loginSuccess = true
        }

        /**
         * A non-zero code is reported to the log and answered as 511; the callback is cleared in
         * either case.
         */
        override fun onHostLoginDone(result: AccountHostLoginResultEvent) {
            super.onHostLoginDone(result)
            AccountSdkLog.i(
                "onHostLoginDone ${result.code}, $accountCallback"
            )
            if (result.code == 0) {
                accountCallback?.onResult(
                    0,
                    "登录成功",
                    emptyMap<String, Any>()
                )
            } else {
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "webLogin/cancelAtHostApp",
                    "code ${result.code}, message ${result.message}"
                )
                accountCallback?.onResult(
                    511,
                    "宿主登录失败",
                    emptyMap<String, Any>()
                )
            }
            accountCallback = null
        }

        /**
         * When loginSuccess is true, this leaves the callback in place for onHostLoginDone. When
         * it is false, the callback gets 510 and is cleared. This override does not call super.
         */
        override fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
            AccountSdkLog.i(
                "accountLoginFinish ${loginSuccess}, $accountCallback"
            )
            if (!loginSuccess) {
                accountCallback?.onResult(
                    510,
                    "取消登录",
                    emptyMap<String, Any>()
                )
                accountCallback = null
            }
        }
    }

}
