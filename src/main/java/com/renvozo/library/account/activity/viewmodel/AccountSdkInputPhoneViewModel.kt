/*
 * Requests an SMS verification code for a phone number and, once the code is sent, opens the
 * phone-verify screen for a result. requestVerifyCode runs in viewModelScope against
 * PhoneVerifyModel and logs every outcome. On a captcha error it lets AccountSdkCaptchaUtil
 * collect a captcha and then calls itself again with the signed value. Other errors go to the
 * inherited loginErrorAction.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import kotlinx.coroutines.launch

internal class AccountSdkInputPhoneViewModel(application: Application) :
    BaseViewModel(application) {

    private val model = PhoneVerifyModel(application)

    /**
     * Returns the same instance the request uses, so callers work with the same model object.
     */
    fun getModel(): PhoneVerifyModel {
        return model
    }

    fun requestVerifyCode(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: String?,
        requestCode: Int
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = getModel().requestSmsCode(captcha, phoneDataBean)
            // Closes any captcha dialog from an earlier attempt as soon as the server answers,
            // whatever the result.
            activity.dismissCaptchaDialog()

            val meta = result.meta
            // Every request is logged with the server code as verification type 0 and not a first
            // send, before the outcome is handled.
            AccountAnalytics.analyticsGetVerifyCode(
                resultCode = meta.code,
                type = 0,
                serviceType = "verification",
                firstSend = false
            )

            if (result.isSuccessful()) {
                activity.dismissCaptchaDialog()
                AccountSdkVerifyPhoneActivity.startForResult(
                    activity as Activity,
                    requestCode,
                    phoneDataBean
                )
            } else if (isCaptchaErrorCode(meta.code, meta.msg)) {
                // The callback reruns the whole request in a new coroutine with the signed captcha
                // and the same request code.
                AccountSdkCaptchaUtil.captchaAction(
                    activity,
                    meta.code,
                    meta.msg,
                    null
                ) { captcha, _ ->
                    requestVerifyCode(
                        activity,
                        phoneDataBean,
                        AccountSdkLoginUtil.getCaptchaSigned(captcha),
                        requestCode
                    )
                }
            } else {
                // 仅进行错误弹框口播
                loginErrorAction(activity, meta)
            }
            // Runs in every branch, after the verify screen is started or the captcha or error
            // prompt is shown.
            activity.dismissLoadingDialog()
        }
    }
}
