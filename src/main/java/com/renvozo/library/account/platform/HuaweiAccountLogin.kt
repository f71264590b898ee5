/*
 * Starts Huawei ID sign-in for either account login or binding, and turns the returned result into
 * a platform token for the account SDK. handleLoginOrBind picks the flow and launches the HMS
 * sign-in intent with a request code. The host must forward its activity result to
 * onActivityResult, which parses it and then either logs in through MTAccount or, for binding,
 * authorises against the web view saved at launch. The auth parameters, the last sign-in service
 * and the app id are kept in this object across calls, and logout signs out through the saved
 * service.
 */
package com.renvozo.library.account.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.HuaWeiPlatformToken
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.webview.core.CommonWebView
import java.lang.ref.WeakReference

object HuaweiAccountLogin {

    /**
     * Held weakly so a pending bind does not keep the web view alive; if the view has been
     * collected when the result arrives, the bind result is dropped without any report.
     */
    private var weakWebViewRef: WeakReference<CommonWebView?>? = null

    /**
     * Built on the first login or bind and reused after that; onActivityResult treats null as
     * meaning no sign-in was ever started and ignores the result.
     */
    private var authParam: HuaweiIdAuthParams? = null
    /**
     * The service from the most recent login or bind, which logout signs out of; it stays null
     * until one of them is started.
     */
    private var authManager: HuaweiIdAuthService? = null
    private var appId: String? = null

    /**
     * The two request codes let onActivityResult tell a login result from a bind result; codes
     * other than these two are ignored.
     */
    private const val LOGIN_REQUEST_CODE = 10020

    const val BIND_REQUEST_CODE = 10021
    private const val META_DATA_APP_ID = "HUAWEI_ACCOUNT_APP_ID"

    @JvmStatic
    private fun getAppId(context: Context): String? {
        // Reads the app id from manifest meta-data only until a value is found; a missing value
        // stays null, so it is read again on the next call and the token step is skipped.
        if (appId == null) {
            appId = AccountSdkAppUtils.getMetaStringValue(context, META_DATA_APP_ID)
        }
        return appId
    }

    @JvmStatic
    private fun bind(fragmentActivity: Activity?, commonWebView: CommonWebView?) {
        if (fragmentActivity == null) return
        // Requests profile, ID token and access token; login builds the same parameters into the
        // same shared field.
        if (authParam == null) {
            authParam = HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setProfile()
                    .setIdToken()
                    .setAccessToken()
                    .createParams()
        }
        // Saved before launching so the result handler can pass the bind result to this web view.
        weakWebViewRef = WeakReference(commonWebView)
        val huaweiIdAuthService =
                HuaweiIdAuthManager.getService(fragmentActivity, authParam)
        // The result comes back to the activity with BIND_REQUEST_CODE and must be forwarded to
        // onActivityResult.
        fragmentActivity.startActivityForResult(
                huaweiIdAuthService.signInIntent,
                BIND_REQUEST_CODE
        )
        authManager = huaweiIdAuthService
    }

    @JvmStatic
    fun handleLoginOrBind(fragmentActivity: Activity?, commonWebView: CommonWebView? = null, action: Int) {
        // On an unsupported device there is no sign-in and no callback.
        if (!HuaWeiAccount.isSupport()) return
        // Action 1 binds and any other value logs in; a null activity makes either flow return at
        // once.
        if (action == 1) bind(fragmentActivity, commonWebView)
        else login(fragmentActivity)
    }

    @JvmStatic
    private fun login(fragmentActivity: Activity?) {
        if (fragmentActivity == null) return
        if (authParam == null) {
            authParam = HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setProfile()
                    .setIdToken()
                    .setAccessToken()
                    .createParams()
        }

        val huaweiIdAuthService =
                HuaweiIdAuthManager.getService(fragmentActivity, authParam)
        // Unlike bind, no web view is recorded, so a login result needs only the activity.
        fragmentActivity.startActivityForResult(
                huaweiIdAuthService.signInIntent,
                LOGIN_REQUEST_CODE
        )
        authManager = huaweiIdAuthService
    }


    @JvmStatic
    fun onActivityResult(
            fragmentActivity: FragmentActivity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        if (!HuaWeiAccount.isSupport()) return
        // Null parameters mean neither flow was started in this process, so the result did not
        // come from this object's sign-in.
        if (authParam == null) return
        if (requestCode == LOGIN_REQUEST_CODE) {
            try {
                val authHuaweiIdTask =
                        HuaweiIdAuthManager.parseAuthResultFromIntent(data)
                if (authHuaweiIdTask.isSuccessful()) {
                    val authAccount = authHuaweiIdTask.result
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("HuaweiAccount:$authAccount")
                    }
                    // The account must yield an ID token, an app id from meta-data, a union id and
                    // a display name; if any of them is null, handle stays false and the account
                    // dump is reported instead of logging in.
                    var handle = false
                    val token = authAccount.idToken
                    if (token != null) {
                        val applicationContext = fragmentActivity.applicationContext
                        getAppId(applicationContext)?.run {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.d("huaweiAppId:$this")
                            }
                            authAccount.unionId?.let { uid ->
                                authAccount.displayName?.let { nickname ->
                                    handle = true
                                    // The token carries the ID token, app id, union id, display
                                    // name and avatar URI, in that order.
                                    MTAccount.platformLogin(
                                            fragmentActivity,
                                            HuaWeiPlatformToken(
                                                    token,
                                                    this,
                                                    uid,
                                                    nickname,
                                                    authAccount.avatarUriString
                                            ),
                                            AccountSdkPlatform.HUAWEI
                                    )
                                }
                            }
                        }
                    }
                    if (!handle) {
                        AccountLogReport.report(
                                AccountLogReport.Level.W,
                                AccountLogReport.Sense.LOGIN,
                                AccountLogReport.Field.DEBUG_INFO,
                                "Huawei",
                                "sign in failed.Debug:$authAccount"
                        )
                    }
                } else {
                    // If the task's exception is not an ApiException, the cast throws and the
                    // catch below reports it instead.
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.w("sign in failed statusCode:${(authHuaweiIdTask.exception as ApiException).statusCode}")
                    }
                    // A cancelled sign-in is only logged locally, not reported.
                    if (!authHuaweiIdTask.isCanceled) {
                        AccountLogReport.report(
                                AccountLogReport.Level.W,
                                AccountLogReport.Sense.LOGIN,
                                AccountLogReport.Field.DEBUG_INFO,
                                "Huawei",
                                "sign in failed :${(authHuaweiIdTask.exception as ApiException).statusCode}"
                        )
                    }
                }
            } catch (e: Throwable) {
                // Any throw during parsing or login, including one from platformLogin, ends here
                // as a warning report rather than reaching the caller.
                AccountLogReport.report(
                        AccountLogReport.Level.W,
                        AccountLogReport.Sense.LOGIN,
                        AccountLogReport.Field.DEBUG_INFO,
                        "Huawei",
                        "sign in failed.Exception:${e.message}"
                )
            }
        } else if (requestCode == BIND_REQUEST_CODE && weakWebViewRef != null) {
            // A bind result is handled only while a web view reference exists and still points to
            // a live view.
            weakWebViewRef?.get()?.let {
                try {
                    val authHuaweiIdTask =
                            HuaweiIdAuthManager.parseAuthResultFromIntent(data)
                    if (authHuaweiIdTask.isSuccessful()) {
                        val authAccount = authHuaweiIdTask.result
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.d("HuaweiAccount:$authAccount")
                        }
                        var handle = false
                        val token = authAccount.idToken
                        if (token != null) {
                            val applicationContext = fragmentActivity.applicationContext
                            getAppId(applicationContext)?.run {
                                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                    AccountSdkLog.d("huaweiAppId:$this")
                                }
                                // The same null checks as in login apply, and the token is built
                                // the same way.
                                authAccount.unionId?.let { uid ->
                                    authAccount.displayName?.let { nickname ->
                                        handle = true
                                        val platformToken =
                                                HuaWeiPlatformToken(
                                                        token,
                                                        this,
                                                        uid,
                                                        nickname,
                                                        authAccount.avatarUriString
                                                )

                                        // Bind hands the token to the account SDK together with
                                        // the saved web view instead of logging in.
                                        MTAccount.onPlatformAuthorise(
                                                fragmentActivity,
                                                it,
                                                platformToken,
                                                AccountSdkPlatform.HUAWEI,
                                                1
                                        )
                                    }
                                }
                            }
                        }
                        if (!handle) {
                            AccountLogReport.report(
                                    AccountLogReport.Level.W,
                                    AccountLogReport.Sense.LOGIN,
                                    AccountLogReport.Field.DEBUG_INFO,
                                    "Huawei",
                                    "bind failed.Debug:$authAccount"
                            )
                        }
                    } else {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.w("bind failed statusCode:${(authHuaweiIdTask.exception as ApiException)
                                    .statusCode}")
                        }
                        // Unlike login, a cancelled bind is reported too, since there is no
                        // isCanceled check here.
                        AccountLogReport.report(
                                AccountLogReport.Level.W,
                                AccountLogReport.Sense.LOGIN,
                                AccountLogReport.Field.DEBUG_INFO,
                                "Huawei",
                                "bind failed :${(authHuaweiIdTask.exception as ApiException).statusCode}"
                        )
                    }
                } catch (e: Throwable) {
                    // Exceptions from parsing or from onPlatformAuthorise are reported as bind
                    // failures.
                    AccountLogReport.report(
                            AccountLogReport.Level.W,
                            AccountLogReport.Sense.LOGIN,
                            AccountLogReport.Field.DEBUG_INFO,
                            "Huawei",
                            "bind failed.Exception:${e.message}"
                    )
                }
            }
        }
    }

    @JvmStatic
    fun logout() {
        if (!HuaWeiAccount.isSupport()) return
        // Nothing happens before a login or bind has created a service; the listeners only log the
        // outcome.
        authManager?.signOut()
                ?.addOnFailureListener(HuaweiAccountLogoutFailureListener)
                ?.addOnSuccessListener(HuaweiAccountLogoutSuccessListener)

    }
}
