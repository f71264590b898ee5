/*
 * Exchanges a saved account's device password for a login token and handles every outcome of that
 * request. requestOauth shows a loading dialog, registers the result callback with the activity
 * and posts the request asynchronously. LoginCallback keeps only weak references to the activity
 * and the callback, so a finished or collected activity is left alone. When the response arrives,
 * it closes the dialog, parses the reply and invokes the callback. Depending on the response code,
 * it then completes the login, opens the verification page, resends with a captcha, clears the
 * stored password, shows the account-status dialog or raises an error.
 */
package com.renvozo.library.account.api

import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import android.text.TextUtils
import android.widget.ImageView
import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.event.AccountSdkLoginFailEvent
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import org.greenrobot.eventbus.EventBus

object AccountOauthApi {

    /**
     * Builds a silent request with grant type "device_login_pwd", no captcha and operator name
     * "silence"; clearDevicePasswordWhenFail decides whether a rejected password is wiped from the
     * saved history user.
     */
    @JvmStatic
    fun newDevicePasswordOauthRequest(
            accountSdkUserHistoryBean: AccountSdkUserHistoryBean,
            clearDevicePasswordWhenFail: Boolean
    ): OauthRequest {
        return OauthRequest(
                "device_login_pwd",
                accountSdkUserHistoryBean,
                null,
                "silence",
                clearDevicePasswordWhenFail
        )
    }

    @JvmStatic
    fun requestOauth(
            activity: BaseAccountSdkActivity,
            oauthRequest: OauthRequest,
            resultCallback: (Boolean, Int, AccountSdkLoginResponseBean?) -> Unit
    ) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestOauth : $oauthRequest")
        }
        // The dialog shown here is closed only inside LoginCallback, and only when the activity is
        // still there and not finishing when the reply comes.
        AccountSdkWidgetManager.showLoadingDialog(activity)
        val httpRequest = HttpRequest()
        httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN)
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = oauthRequest.grant_type
        // An empty or null device password is simply left out of the parameters rather than sent
        // blank.
        if (!TextUtils.isEmpty(oauthRequest.accountSdkUserHistoryBean.devicePassword)) {
            params["device_login_pwd"] = oauthRequest.accountSdkUserHistoryBean.devicePassword
        }
        // The captcha is empty on the first attempt; it is filled in only by a captcha retry from
        // LoginCallback, and it is signed before being sent.
        if (!TextUtils.isEmpty(oauthRequest.captcha)) {
            params["captcha"] = AccountSdkLoginUtil.getCaptchaSigned(oauthRequest.captcha)
        }
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", params, false)
        // LoginCallback holds this lambda only through a WeakReference, and both of its handlers
        // remove this registration from the activity again.
        activity.putWeakRefObject(resultCallback)
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, LoginCallback(activity, oauthRequest, resultCallback))
    }

    /**
     * Serializes the response data only for the debug log, then hands the login data to the shared
     * login-success path with a fixed full-screen scene and history screen name, plus the
     * request's grant type and operator name.
     */
    private fun successAction(
            loginActivity: BaseAccountSdkActivity,
            loginResponseBean: AccountSdkLoginResponseBean,
            request: OauthRequest
    ) {
        val loginData = loginResponseBean.response
        val loginResponseJsonData = AccountSdkJsonUtil.toJson(loginData)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("successAction:loginData-$loginResponseJsonData")
        }
        val operatorName = request.operatorName
        AccountSdkLoginThirdUtil.loginSuccess(
                loginActivity, request.accountSdkUserHistoryBean, SceneType.FULL_SCREEN, ScreenName.HISTORY,
                request.grant_type, null, operatorName, loginData
        )
    }

    /**
     * Posts a login-fail event and shows the message as a centered toast on the UI thread; a null
     * message is shown as an empty string.
     */
    private fun errorAction(baseActivity: BaseAccountSdkActivity, message: String?) {
        EventBus.getDefault().post(AccountSdkLoginFailEvent(message))
        baseActivity.runOnUiThread { baseActivity.toastOnUIThreadCenter(message ?: "") }
    }

    /**
     * Turns the raw HTTP reply into a result callback and follow-up UI. The callback receives
     * success, the server code (-1 for transport or parse failures) and the parsed bean when there
     * is one.
     */
    private class LoginCallback(
            activity: BaseAccountSdkActivity,
            private val request: OauthRequest,
            callback: (Boolean, Int, AccountSdkLoginResponseBean?) -> Unit
    ) : TextResponseCallback() {
        private val callBackWeakReference: WeakReference<(Boolean, Int, AccountSdkLoginResponseBean?) -> Unit>
        private val activityWeakReference: WeakReference<BaseAccountSdkActivity>

        init {
            activityWeakReference = WeakReference(activity)
            callBackWeakReference = WeakReference(callback)
        }

        override fun onResponse(
                statusCode: Int,
                headers: MutableMap<String, MutableList<String>>?,
                responseBody: String?
        ) {
            // If the activity has been collected, the reply is dropped without invoking the
            // callback or removing its registration.
            val activity = activityWeakReference.get() ?: return
            val callback = callBackWeakReference.get()
            val isLive = !activity.isFinishing
            activity.removeWeakRefObject(callback)
            // A finishing activity or a collected callback means nothing is invoked and nothing is
            // shown; the only trace is a debug log.
            if (isLive && callback != null) {
                AccountSdkWidgetManager.closeLoadingDialog(activity)
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        val responseBean =
                                AccountSdkJsonUtil.fromJson(responseBody, AccountSdkLoginResponseBean::class.java)
                        if (responseBean != null) {
                            val metaBean = responseBean.meta
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.d("login phone response $metaBean")
                            }
                            // On code 0, the callback runs before the captcha dialog is dismissed
                            // and before the login-success path runs.
                            if (metaBean != null && metaBean.code == 0) {
                                callback.invoke(true, metaBean.code, responseBean)
                                if (isLive) {
                                    activity.dismissCaptchaDialog()
                                }
                                successAction(activity, responseBean, request)
                            } else if (metaBean != null && metaBean.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_DEVICE_UNBELIEVABLE
                                    && !TextUtils.isEmpty(metaBean.msg)
                            ) {
                                // Login needs extra verification in the login protection web page
                                callback.invoke(false, metaBean.code, responseBean)
                                if (isLive) {
                                    activity.dismissCaptchaDialog()
                                    errorAction(activity, metaBean.msg)
                                    // The server's sid is passed as an extra query fragment; for
                                    // sid "abc" the page receives "&sid=abc".
                                    val sid = "&sid=" + metaBean.sid
                                    AccountSdkWebViewActivity.startAccountFunction(
                                        activity, MTAccount.getHostClientId(),
                                        "/index.html#/client/dispatch?action=login_protect_verify", sid
                                    )
                                }
                            } else if (metaBean != null && !AccountSdkCaptchaUtil.captchaAction(
                                    activity, metaBean.code, metaBean.msg, null, object : AccountSdkCaptchaUtil.OnNewRequestListener {
                                        override fun doNewRequest(captcha: String?, captchaView: ImageView?) {
                                            request.captcha = captcha
                                            requestOauth(activity, request, callback)
                                        }
                                    }
                                )) {
                                callback.invoke(false, metaBean.code, responseBean)
                                // A rejected device password produces no toast or fail event here;
                                // the stored password is cleared only if the request asked for it.
                                if (metaBean.code == AccountSdkHttpCode.LOGIN_ERROR_DEVICE_PASSWORD_INVALID) {
                                    // Device password rejected
                                    if (request.clearDevicePasswordWhenFail) {
                                        AccountSdkPersistentHistoryUserUtil.clearDevicePassword(request.accountSdkUserHistoryBean)
                                    }
                                } else if (metaBean.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE
                                        && !TextUtils.isEmpty(metaBean.msg)
                                ) {
                                    // Account status error, offer the appeal dialog
                                    activity.dismissCaptchaDialog()
                                    AccountSdkWidgetManager.showAccountErrorStatusDialog(
                                        activity as android.app.Activity, metaBean.msg, AccountSdkLoginUtil.getLoginAppeal(), metaBean.sid
                                    )
                                } else if (isLive) {
                                    activity.dismissCaptchaDialog()
                                    errorAction(activity, metaBean.msg)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        callback.invoke(false, -1, null)
                        AccountLogReport.report(
                                AccountLogReport.Level.E,
                                AccountLogReport.Sense.REGISTER,
                                AccountLogReport.Field.ERROR_INFO,
                                "AccountOauthApi#LoginCallback",
                                AccountLogReport.convert2String(e)
                        )
                        if (isLive) {
                            errorAction(activity, activity.resources.getString(R.string.accountsdk_login_request_error))
                        }
                    }

                } else {
                    // A non-200 status is reported, shown as the generic request error, then
                    // passed to the callback as failure with code -1.
                    AccountLogReport.report(
                            AccountLogReport.Level.E,
                            AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "AccountOauthApi#LoginCallback",
                            AccountLogReport.httpCodeError(statusCode)
                    )
                    if (isLive) {
                        errorAction(activity, activity.resources.getString(R.string.accountsdk_login_request_error))
                    }
                    callback.invoke(false, -1, null)
                }
            } else if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("login callback but invalid")
            }
        }

        /**
         * Unlike onResponse, a transport failure never invokes the result callback. It only
         * removes the callback's registration and, if the activity is not finishing, reports the
         * error, closes the loading dialog and shows the generic error.
         */
        override fun onException(httpRequest: HttpRequest, e: Exception) {
            val activity = activityWeakReference.get() ?: return
            activity.removeWeakRefObject(callBackWeakReference.get())
            if (activity.isFinishing) {
                return
            }
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "AccountOauthApi#LoginCallback",
                    AccountLogReport.convert2String(e)
            )
            AccountSdkWidgetManager.closeLoadingDialog(activity)
            errorAction(activity, activity.resources.getString(R.string.accountsdk_login_request_error))
        }
    }

    /**
     * captcha is a var because a captcha retry writes into the existing request instead of copying
     * it. The generated toString is what requestOauth writes to the debug log.
     */
    data class OauthRequest(
            val grant_type: String,
            val accountSdkUserHistoryBean: AccountSdkUserHistoryBean,
            var captcha: String? = null,
            val operatorName: String,
            val clearDevicePasswordWhenFail: Boolean
    )
}
