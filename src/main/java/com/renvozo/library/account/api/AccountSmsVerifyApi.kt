/*
 * Asks the account service to send an SMS verification code and reports the outcome to the caller
 * as a boolean. requestVerifyCode shows a loading dialog, builds the request from a VerifyRequest
 * and sends it asynchronously. RequestSmsCallback closes the dialog, parses the JSON reply, and
 * then reports success, passes error codes to AccountSdkCaptchaUtil, or shows a toast and reports
 * failure. When the user enters a new captcha, the same VerifyRequest is updated and
 * requestVerifyCode runs again, so one request object can go through several rounds.
 */
package com.renvozo.library.account.api

import android.text.TextUtils
import android.widget.ImageView
import com.google.gson.JsonSyntaxException
import com.renvozo.grace.http.HttpClient
import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import java.lang.ref.WeakReference

object AccountSmsVerifyApi {

    /**
     * The loading dialog shown here is closed only by the callback, and only while the activity is
     * still present and not finishing.
     */
    @JvmStatic
    fun requestVerifyCode(
        activity: BaseAccountSdkActivity,
        verifyRequest: VerifyRequest,
        resultCallback: (success: Boolean) -> Unit
    ) {
        AccountSdkWidgetManager.showLoadingDialog(activity)
        val accessToken = MTAccount.getAccessToken()
        val request = HttpRequest()
        request.url("${MTAccount.getCurrentApiHost()}${AccountSdkHttpUtils.URL_TEXT_VERIFY_CODE}")
        val params = AccountSdkHttpUtils.getCommonHttpParams()

        params["phone_cc"] = verifyRequest.phoneCC
        params["phone"] = verifyRequest.phone
        params["type"] = verifyRequest.type
        // TextUtils.isEmpty covers both null and "", so in either case no captcha parameter is
        // sent; otherwise the value is signed before it is added.
        if (!TextUtils.isEmpty(verifyRequest.captcha)) {
            params["captcha"] = AccountSdkLoginUtil.getCaptchaSigned(verifyRequest.captcha)
        }
        // FULL_SCREEN sends no scene_type parameter; every other scene sends its type value.
        if (SceneType.FULL_SCREEN != verifyRequest.sceneType) {
            params["scene_type"] = verifyRequest.sceneType.type
        }

        AccountSdkHttpUtils.addCommonParams2Request(request, false, accessToken, params, false)
        // The token goes into the common params above, and the Access-Token header is added only
        // when the token is non-empty.
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken)
        }

        val callback = RequestSmsCallback(activity, verifyRequest, resultCallback)
        HttpClient.getInstance().requestAsync(request, callback)
    }

    /**
     * Holds verifyRequest strongly, so a captcha retry can change and resend the same object.
     */
    private class RequestSmsCallback(
        activity: BaseAccountSdkActivity,
        val verifyRequest: VerifyRequest,
        private val resultCallback: (success: Boolean) -> Unit
    ) : TextResponseCallback() {

        /**
         * The activity is held weakly, so a pending request does not keep a closed screen alive;
         * the callback is kept by this request, so it stays reachable until the response
         * arrives. If the activity has been collected, the response is dropped.
         */
        private val activityWeakReference = WeakReference(activity)

        override fun onResponse(code: Int, headers: Map<String, List<String>>?, body: String?) {
            val activity = requireActivity()
            val resultCallback = requireCallBack()
            // Returning here leaves the loading dialog as it is and never calls resultCallback, so
            // the caller gets no result.
            if (activity == null || activity.isFinishing) {
                return
            }
            if (resultCallback == null) {
                return
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity)
            // Only HTTP 200 bodies are parsed; any other status gives the generic request-error
            // toast and false.
            if (200 == code) {
                try {
                    val smsVerifyBean = AccountSdkJsonUtil.fromJson(body, AccountSdkSmsVerifyBean::class.java)
                    if (smsVerifyBean != null) {
                        val meta = smsVerifyBean.meta
                        // A meta code of 0 counts as success. A null meta matches neither branch,
                        // so no result is reported in that case.
                        if (meta != null && 0 == meta.code) {
                            activity.dismissCaptchaDialog()
                            activity.runOnUiThread {
                                resultCallback.invoke(true)
                            }
                        } else if (meta != null && !AccountSdkCaptchaUtil.captchaAction(activity, meta.code, meta.msg, null, object: AccountSdkCaptchaUtil.OnNewRequestListener {
                            override fun doNewRequest(newCaptcha: String, ivCaptcha: ImageView?) {
                                // Retry the request with the captcha the user just entered
                                verifyRequest.captcha = newCaptcha
                                // Each retry shows a new loading dialog and creates a new
                                // callback, but keeps the same activity and result lambda.
                                requestVerifyCode(activity, verifyRequest, resultCallback)
                            }
                        })) {
                            activity.dismissCaptchaDialog()
                            sendFailUIAction(activity, meta.msg, resultCallback)
                        }
                    } else {
                        activity.dismissCaptchaDialog()
                        sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), resultCallback)
                    }
                } catch (e: JsonSyntaxException) {
                    // Unlike the null-bean branch, a parse error leaves any captcha dialog open.
                    sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), resultCallback)
                }

            } else {
                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), resultCallback)
            }
        }

        override fun onException(
            httpRequest: HttpRequest,
            e: Exception
        ) {
            // Uses the same liveness check as onResponse, and any exception is reported with the
            // generic error message.
            val activity = requireActivity() ?: return
            if (activity.isFinishing) {
                return
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity)
            sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), requireCallBack())
        }

        private fun requireActivity(): BaseAccountSdkActivity? {
            return activityWeakReference.get()
        }

        private fun requireCallBack(): ((Boolean) -> Unit)? {
            return resultCallback
        }

        private fun sendFailUIAction(
            activity: BaseAccountSdkActivity,
            msg: String,
            resultCallback: ((Boolean) -> Unit)?
        ) {
            // isFinishing is checked again because the activity may finish between posting this
            // block and running it.
            activity.runOnUiThread {
                if (activity.isFinishing) {
                    return@runOnUiThread
                }
                activity.toastOnUIThreadCenter(msg)
                resultCallback?.invoke(false)
            }
        }
    }

    /**
     * type defaults to "verification". captcha is mutable so the retry listener can store the
     * value the user entered.
     */
    data class VerifyRequest(
        val sceneType: SceneType,
        val phoneCC: String,
        val phone: String,
        val type: String = "verification",
        var captcha: String? = null
    )
}
