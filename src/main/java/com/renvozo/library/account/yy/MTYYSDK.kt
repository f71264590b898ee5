/*
 * Wraps the Magnet SDK for YY authorization, login, logout and account binding behind static
 * methods on a companion object. Setup is deferred: lazyInitYYSDK reads manifest meta-data once,
 * stores a MagnetOption builder through init, and passes it to Magnet.init;
 * pushBindMessageToYYSever, authorizeLogin and loginWithMeituToYY call it before touching Magnet.
 * login picks one of two paths. If the account is already logged in, it gets an open access token
 * (cached, or fetched by getOpenAccessToken) and hands it to loginWithMeituToYY. Otherwise it runs
 * authorizeLogin and then MTAccount.platformLogin, waiting on a temporarily registered login
 * listener. Each outcome goes to the caller's callback when one is given, or else is posted as a
 * YYLoginEvent on the default EventBus.
 */
package com.renvozo.library.account.yy

import android.app.Application
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.api.AccountBindPlatformApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.AccountLoginHelper
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnMTAccountLoginCallback
import com.renvozo.library.account.open.OpenTokenCallback
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.net.NetUtils
import com.unionyy.mobile.magnet.core.init.MagnetOption
import com.unionyy.mobile.magnet.core.login.AuthCallback
import com.unionyy.mobile.magnet.southpole.Magnet
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MTYYSDK {
    companion object {
        private const val TAG = "MTYYSDK"
        /**
         * Set to true on the first lazyInitYYSDK call. logout only calls Magnet.logout while this
         * is true, so Magnet is never logged out before it has been configured in this process.
         */
        private var initYYSDK = false
        /**
         * Starts as an empty builder and is replaced by init. Magnet.init applies whatever builder
         * is stored at the time of the call.
         */
        private var sdkBuilder: MagnetOption.() -> Unit = {}

        @JvmStatic
        internal fun init(app: Application, yyudb: YYUDB, mtProject: MTProject) {
            // The lambda only captures app, yyudb and mtProject. Nothing is applied until
            // Magnet.init runs it with a MagnetOption receiver.
            sdkBuilder = {
                application = app
                appName = yyudb.appId
                udb {
                    appid = yyudb.appId
                    appKey = yyudb.appKey
                }
                thirdParty {
                    // Plain concatenation with no separator: a source of "ab" and a projectName of
                    // "cd" give "abcd".
                    source = mtProject.source + mtProject.projectName
                    appKey = mtProject.appKey
                }
            }
        }

        // 首次调用时从 manifest meta-data 读取 YY 配置，然后初始化 Magnet
        @JvmStatic
        private fun lazyInitYYSDK() {
            // Only the first call reads the manifest and rebuilds sdkBuilder. Later calls skip
            // straight to Magnet.init.
            if (!initYYSDK) {
                initYYSDK = true
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) Log.i(
                    TAG,
                    "YY SDK init ..."
                )
                // GET_META_DATA is required for ai.metaData to be filled in from the manifest's
                // meta-data entries.
                val ai = BaseApplication.getApplication().packageManager.getApplicationInfo(
                    BaseApplication.getApplication().packageName,
                    PackageManager.GET_META_DATA
                )

                // A missing key becomes an empty string rather than null.
                val yyudb =
                    YYUDB(
                        ai.metaData.getString("YY_UDB_APPID") ?: "",
                        ai.metaData.getString("YY_UDB_APPKEY") ?: ""
                    )

                // Bundle.getInt returns 0 for an absent key or a non-int value, so the second
                // argument becomes the string "0" in that case. A declared value of 1234 becomes
                // "1234".
                val mtProject = MTProject(
                    ai.metaData.getString("MEIPAI_YY_SOURCE") ?: "",
                    "" + ai.metaData.getInt("MEIPAI_YY_APP_KEY")
                )

                MTYYSDK.init(BaseApplication.getApplication(), yyudb, mtProject)
            }
            // This sits outside the if, so Magnet.init runs on every lazyInitYYSDK call, each time
            // with the stored builder.
            Magnet.init(MTYYSDK.sdkBuilder)
        }

        /**
         * @param [canTryAgain] 绑定不成功时是否允许再次尝试绑定
         */
        @JvmStatic
        fun pushBindMessageToYYSever(canTryAgain: Boolean) {
            // Configures Magnet before webToken and uid are read.
            lazyInitYYSDK()
            val token = Magnet.webToken
            // The numeric Magnet uid is turned into a string by concatenation. canTryAgain is
            // passed through unchanged.
            AccountBindPlatformApi.bindYY(
                "" + Magnet.uid,
                token,
                canTryAgain
            )
        }

        @JvmStatic
        fun bind(platformToken: PlatformToken, allowChangeBind: Boolean) {
            // Same as the three-argument form, with no callback to report the bind result.
            bind(platformToken, allowChangeBind, null)
        }

        @JvmStatic
        fun bind(
            platformToken: PlatformToken, allowChangeBind: Boolean,
            callback: OnYYBindCallback?
        ) {
            // Binds under the YY_LIVE platform. allowChangeBind and callback are handed on
            // unchanged.
            AccountBindPlatformApi.bindExternalPlatform(
                AccountSdkPlatform.YY_LIVE, platformToken, allowChangeBind, callback
            )
        }

        @JvmStatic
        fun isLogin(): Boolean {
            // Does not call lazyInitYYSDK, so it asks Magnet directly whatever the init state.
            return Magnet.isLogin()
        }

        @JvmStatic
        fun logout() {
            if (initYYSDK) {
                Magnet.logout()
            }
        }

        /**
         * 执行【授权登录】，回调授权结果
         */
        @JvmStatic
        fun authorizeLogin(callbackYY: OnYYAuthorizedCallback?) {
            lazyInitYYSDK()

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) Log.i(
                TAG,
                "YY SDK authorize ..."
            )

            // Both outcomes are only logged and forwarded. With a null callbackYY the result is
            // dropped after logging.
            Magnet.authorizedLogin(object : AuthCallback {
                override fun onFail(reason: String?) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) Log.i(
                        TAG,
                        "YY SDK authorizedLogin fail ! callback=$callbackYY ,reason=$reason "
                    )
                    callbackYY?.onAuthorizedFailed(reason)
                }

                override fun onSuccess(yyUid: Long, ticket: String, isNewUser: Boolean) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) Log.i(
                        TAG,
                        "YY SDK authorizedLogin success ! yyUid=$yyUid,isNewUser=$isNewUser"
                    )
                    callbackYY?.onAuthorizedSuccess(yyUid, ticket, isNewUser)
                }
            })
        }

        /**
         * 执行【登录】，回调登录返回的yytoken
         */
        @JvmStatic
        fun login(activity: FragmentActivity, callback: OnYYLoginCallback?) {
            // Fails synchronously before any login, token or Magnet work.
            if (!NetUtils.canNetworking(activity.applicationContext)) {
                callback?.onFail(Exception("Network is not available"))
                return
            }
            // An existing account login means YY is reached through the open access token. With no
            // account login, YY authorization comes first and account login follows.
            if (MTAccount.isLogin()) {
                val openToken = MTAccount.getOpenAccessToken()
                // A null or empty cached token triggers a server fetch. Otherwise the cached token
                // is used directly.
                if (TextUtils.isEmpty(openToken)) {
                    getOpenAccessToken(object : OpenTokenCallback {

                        override fun onFail(e: Exception?) {
                            // If the activity has finished, this failure is dropped: neither the
                            // callback nor an event is fired.
                            if (activity.isFinishing) {
                                return
                            }
                            // 获取openToken失败
                            activity.runOnUiThread {
                                // After logging out, the token is read again. Any non-null value,
                                // even an empty one, goes to loginWithMeituToYY, which reports an
                                // empty token as "accessToken is invalid".
                                logout()
                                val openToken = MTAccount.getOpenAccessToken()
                                if (openToken != null) {
                                    val yyOpenId = MTAccount.getUserId()
                                    loginWithMeituToYY(yyOpenId, openToken, callback)
                                    return@runOnUiThread
                                }
                                if (callback != null) {
                                    callback.onFail(e)
                                } else {
                                    val event = YYLoginEvent(YYLoginEvent.STATE_LOGIN_FAIL)
                                    event.failMessage = e?.message
                                    EventBus.getDefault().post(event)
                                }
                            }

                        }

                        override fun onResult(result: String?) {
                            // This failure path reports from the thread that delivered onResult,
                            // while the success path below switches to the UI thread.
                            if (TextUtils.isEmpty(result)) {
                                logout()
                                if (callback != null) {
                                    callback.onFail(Exception(" openAccessToken is null "))
                                } else {
                                    val event = YYLoginEvent(YYLoginEvent.STATE_LOGIN_FAIL)
                                    event.failMessage = " openAccessToken is null "
                                    EventBus.getDefault().post(event)
                                }
                                return
                            }
                            activity.runOnUiThread {
                                val yyOpenId = MTAccount.getUserId()
                                // result is non-empty here because of the check above, so the !!
                                // cannot throw.
                                loginWithMeituToYY(yyOpenId, result!!, callback)
                            }
                        }
                    })
                } else {
                    activity.runOnUiThread {
                        val yyOpenId = MTAccount.getUserId()
                        // openToken was found non-empty in the branch condition, so the !! cannot
                        // throw.
                        loginWithMeituToYY(yyOpenId, openToken!!, callback)
                    }
                }
            } else {
                // 执行登录逻辑 先注销
                logout()
                // Because of the logout just before, authorization starts with no earlier Magnet
                // session.
                authorizeLogin(object : OnYYAuthorizedCallback {

                    override fun onAuthorizedSuccess(yyUid: Long, ticket: String, isNewUser: Boolean) {

                        // The YY ticket acts as the platform access token, with yyUid attached,
                        // for the account platform login.
                        val platformToken = PlatformToken().apply {
                            setAccessToken(ticket)
                            this.yyUid = yyUid
                        }
                        // The listener is registered before platformLogin starts so that its
                        // result is caught. Each handler unregisters the listener first, so it
                        // reacts to one outcome at most.
                        AccountLoginHelper.registerEvent(object : OnMTAccountLoginCallback {

                            override fun onFail(exception: java.lang.Exception) {
                                exception?.printStackTrace()
                                AccountLoginHelper.unRegisterEvent(this)
                                if (callback != null) {
                                    callback.onFail(exception)
                                } else {
                                    val event = YYLoginEvent(YYLoginEvent.STATE_LOGIN_FAIL)
                                    event.failMessage = exception?.message
                                    EventBus.getDefault().post(event)
                                }
                            }

                            override fun onLoginSuccess(event: AccountSdkLoginSuccessEvent) {
                                AccountLoginHelper.unRegisterEvent(this)

                                // Binds the YY account to the new session and allows a retry if
                                // binding fails.
                                pushBindMessageToYYSever(true)

                                if (callback == null) {
                                    val loginEvent = YYLoginEvent(YYLoginEvent.STATE_LOGIN_SUCESS)
                                    loginEvent.yyUid = yyUid
                                    loginEvent.ticket = ticket
                                    loginEvent.isNewUser = isNewUser
                                    EventBus.getDefault().post(loginEvent)
                                } else {
                                    callback.onSuccess(yyUid, ticket, isNewUser)
                                }
                            }

                            // A new registration is handled the same way as a login: bind, then
                            // report success with the YY values from authorization.
                            override fun onRegisterSuccess(event: AccountSdkRegisterEvent) {
                                AccountLoginHelper.unRegisterEvent(this)
                                pushBindMessageToYYSever(true)

                                if (callback == null) {
                                    val loginEvent = YYLoginEvent(YYLoginEvent.STATE_LOGIN_SUCESS)
                                    loginEvent.yyUid = yyUid
                                    loginEvent.ticket = ticket
                                    loginEvent.isNewUser = isNewUser
                                    EventBus.getDefault().post(loginEvent)
                                } else {
                                    callback.onSuccess(yyUid, ticket, isNewUser)
                                }
                            }

                        })

                        // Starts the account login whose result arrives at the listener registered
                        // above.
                        MTAccount.platformLogin(activity, platformToken, AccountSdkPlatform.YY_LIVE)
                    }

                    // As with the other failures, a YYLoginEvent is posted here when callback is
                    // null.
                    override fun onAuthorizedFailed(reason: String?) {
                        // reason may be null, in which case the Exception has no message.
                        if (callback != null) {
                            callback.onFail(Exception(reason))
                        } else {
                            val event = YYLoginEvent(YYLoginEvent.STATE_LOGIN_FAIL)
                            event.failMessage = reason
                            EventBus.getDefault().post(event)
                        }
                    }
                })
            }
        }

        /**
         * 换取openToken
         */
        @JvmStatic
        fun getOpenAccessToken(callback: OpenTokenCallback) {
            // Posts to the current API host, signed with the account access token and the host
            // client secret, and stores any open token it gets back.
            val request = HttpRequest()
            val accessToken = MTAccount.getAccessToken()
            request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_GET_YY_OPEN_ACCESS_TOKEN)
            // The Access-Token header is added only when a token exists. The token is also passed
            // to addCommonParams2Request either way.
            if (!TextUtils.isEmpty(accessToken)) {
                request.addHeader("Access-Token", accessToken)
            }
            val params = AccountSdkHttpUtils.getCommonHttpParams()
            // client_secret is added to the shared common parameters before they are attached to
            // the request.
            params["client_secret"] = MTAccount.getHostClientSecret()
            AccountSdkHttpUtils.addCommonParams2Request(request, false, accessToken, params, false)

            AccountSdkHttpUtils.getInstance().requestAsync(request, object : TextResponseCallback() {
                override fun onResponse(statusCode: Int, headers: MutableMap<String, MutableList<String>>?, text: String?) {
                    try {
                        /**
                         * {
                        "meta": {},
                        "response": {
                        "open_access_token": "<open_access_token>"
                        }
                         * }
                         */
                        val json = JSONObject(text)
                        // A body without a "response" object fails with "no response".
                        if (json.has("response")) {
                            // This is null when "response" is not an object or has no
                            // "open_access_token" key.
                            val open_access_token = json.optJSONObject("response")?.optString("open_access_token", null)
                            // Only a non-empty token is cached. onResult still gets the null or
                            // empty value, which login treats as a failure.
                            if (!TextUtils.isEmpty(open_access_token)) {
                                MTAccount.setOpenAccessToken(open_access_token)
                            }
                            callback.onResult(open_access_token)
                        } else {
                            callback.onFail(Exception("no response"))
                        }
                    } catch (t: Throwable) {
                        // If the body is not valid JSON, onFail is called.
                        t.printStackTrace()
                        callback.onFail(Exception(t))
                    }
                }

                override fun onException(httpRequest: HttpRequest?, e: Exception?) {
                    // Transport errors are forwarded as they are. e may be null.
                    callback.onFail(e)
                }
            })
        }

        /**
         * 用美图openId和openAccessToken登录YY
         */
        @JvmStatic
        private fun loginWithMeituToYY(
            yyOpenId: String,
            openToken: String, callbackYY: OnYYLoginCallback?
        ) {
            // The openId is checked before the token. Each failure reports through callbackYY or,
            // if it is null, through a failure event, and then returns before Magnet is
            // initialized.
            if (TextUtils.isEmpty(yyOpenId)) {
                if (callbackYY != null) {
                    callbackYY.onFail(Exception("openId is invalid "))
                } else {
                    val event = YYLoginEvent(YYLoginEvent.STATE_LOGIN_FAIL)
                    event.failMessage = "openId is invalid "
                    EventBus.getDefault().post(event)
                }
                return
            }
            if (TextUtils.isEmpty(openToken)) {
                if (callbackYY != null) {
                    callbackYY.onFail(Exception("accessToken is invalid "))
                } else {
                    val event = YYLoginEvent(YYLoginEvent.STATE_LOGIN_FAIL)
                    event.failMessage = "accessToken is invalid "
                    EventBus.getDefault().post(event)
                }
                return
            }
            // Runs only after both inputs have passed validation.
            MTYYSDK.lazyInitYYSDK()

            Magnet.login(yyOpenId, openToken, object : AuthCallback {
                override fun onFail(reason: String?) {
                    // Since lazyInitYYSDK has just run, the initYYSDK guard passes and Magnet is
                    // logged out before the failure is reported.
                    MTYYSDK.logout()
                    if (callbackYY != null) {
                        callbackYY.onFail(Exception(reason))
                    } else {
                        val event = YYLoginEvent(YYLoginEvent.STATE_LOGIN_FAIL)
                        event.failMessage = reason
                        EventBus.getDefault().post(event)
                    }
                }

                override fun onSuccess(yyUid: Long, ticket: String, isNewUser: Boolean) {
                    val platformToken = PlatformToken().apply {
                        setAccessToken(ticket)
                        this.yyUid = yyUid
                    }
                    // Binds without allowing a change of binding and without a callback. Success
                    // is reported at once, without waiting for the bind to finish.
                    AccountBindPlatformApi.bindExternalPlatform(
                        AccountSdkPlatform.YY_LIVE, platformToken, false, null
                    )
                    if (callbackYY == null) {
                        val event = YYLoginEvent(YYLoginEvent.STATE_LOGIN_SUCESS)
                        event.yyUid = yyUid
                        event.ticket = ticket
                        event.isNewUser = isNewUser
                        EventBus.getDefault().post(event)
                    } else {
                        callbackYY.onSuccess(yyUid, ticket, isNewUser)
                    }
                }
            })

        }
    }
}
