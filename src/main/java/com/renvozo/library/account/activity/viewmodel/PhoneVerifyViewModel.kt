/*
 * Runs a phone-verification screen on top of the SMS screen base class, with its agreement,
 * last-login tip and phone-unavailable parts turned off. Every request reads the bean in
 * accountSdkVerifyPhoneDataBean, and does nothing while it is null. Requests for SMS or voice
 * codes call model inside viewModelScope and start the base-class timer on success. On a captcha
 * error they show a captcha and send the same request again with the signed captcha. Submitting
 * the entered code picks a registration or query flow from the bean's from value, and each failure
 * goes through loginErrorAction.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkQueryResultActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkH5Router
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.launch

class PhoneVerifyViewModel(application: Application) : AccountSdkSmsViewModel(application) {
    /**
     * Does the network work: each request method below suspends on one of its functions inside a
     * viewModelScope coroutine and branches on the result's isSuccessful and meta.
     */
    val model = PhoneVerifyModel(application)
    /**
     * Holds the phone, area code, type, from value and account fields for this screen. init leaves
     * it untouched, so the caller must set it before any request, verify or back-statistics call,
     * or those calls do nothing.
     */
    var accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean? = null
    override fun getScreenName(): ScreenName = ScreenName.PHONE_VERIFY
    override fun isShowPhoneUnavailable() = false

    override fun isShowAgreeLayout() = false

    override fun isShowLastLoginTip() = false

    /**
     * An empty URL, paired with isShowPhoneUnavailable returning false above.
     */
    override fun getPhoneUnavailableH5Url(): String {
        return ""
    }

    /**
     * This override and the ones below that return Unit turn off the base-class hooks for the
     * question dialog, verify-by-number and SMS-code analytics on this screen.
     */
    override fun setQuestionContent(context: Context, builder: AccountSdkLoginBaseDialog.Builder) = Unit

    override fun performClickQuestion(activity: BaseAccountSdkActivity) = Unit

    override fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) = Unit

    override fun analyticsGetSmsCode() = Unit

    /**
     * Sends a statistic only when the bean is set and from is 1 or 0; any other from value sends
     * nothing. For from 1 the same event goes out whether or not back was pressed. For from 0 the
     * last argument depends on backPressed.
     */
    override fun statisticBackEvent(backPressed: Boolean) {
        if (accountSdkVerifyPhoneDataBean != null) {
            val type = accountSdkVerifyPhoneDataBean!!.from
            if (backPressed) {
                if (type == 1) {
                    AccountStatisApi.requestStatics(
                        SceneType.FULL_SCREEN,
                        "1",
                        "2",
                        "C1A2L2S5"
                    )
                } else if (type == 0) {
                    AccountStatisApi.requestStatics(
                        SceneType.FULL_SCREEN,
                        "4",
                        "2",
                        "C4A2L2S6"
                    )
                }
            } else {
                if (type == 1) {
                    AccountStatisApi.requestStatics(
                        SceneType.FULL_SCREEN,
                        "1",
                        "2",
                        "C1A2L2S5"
                    )
                } else if (type == 0) {
                    AccountStatisApi.requestStatics(
                        SceneType.FULL_SCREEN,
                        "4",
                        "2",
                        "C4A2L2S4"
                    )
                }
            }
        }
    }

    /**
     * The area code is never fetched here; it comes from the bean.
     */
    override fun getAreaCode(fragment: Fragment) = Unit

    override fun init(activity: FragmentActivity) {

    }

    /**
     * When canNetWording returns false, no request is sent.
     */
    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        if (AccountSdkLoginUtil.canNetWording(activity, true)) {
            accountSdkVerifyPhoneDataBean?.let {
                // The first attempt has no captcha, so it passes null; only the captcha retry
                // passes a signed value.
                requestSmsCode(activity, it, null)
            }
        }
    }

    private fun requestSmsCode(
        activity: BaseAccountSdkActivity,
        verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            // Suspends until the model returns; the meta code feeds the analytics call and the
            // branch below.
            val smsRequestResult = model.requestSmsCode(captchaSigned, verifyPhoneDataBean)
            activity.dismissCaptchaDialog()
            val loginSignUpResultMeta = smsRequestResult.meta
            // Reported for every outcome, success or failure; a null type is sent as an empty
            // string.
            AccountAnalytics.analyticsGetVerifyCode(
                smsRequestResult.meta.code,
                0,
                verifyPhoneDataBean.type ?: "",
                false
            )
            if (smsRequestResult.isSuccessful()) {
                activity.dismissCaptchaDialog()
                // Starts the base-class timer with 60 only after a successful send.
                startTimer(60L)
            } else {
                if (isCaptchaErrorCode(
                        loginSignUpResultMeta.code,
                        loginSignUpResultMeta.msg
                    )
                ) {
                    // Shows the captcha. Its callback calls requestSmsCode again with the signed
                    // captcha, which starts a new coroutine, while this one goes on and closes its
                    // loading dialog.
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        loginSignUpResultMeta.code,
                        loginSignUpResultMeta.msg,
                        null, { captcha, _ ->
                            requestSmsCode(
                                activity,
                                verifyPhoneDataBean,
                                AccountSdkLoginUtil.getCaptchaSigned(captcha)
                            )
                        })
                } else {
                    // Any error that is not a captcha error is shown to the user, and the timer is
                    // left as it was.
                    loginErrorAction(activity, loginSignUpResultMeta)
                }
            }
            // Reached on every path, so the dialog opened at the start closes even while a captcha
            // retry is pending; the retry opens its own.
            activity.dismissLoadingDialog()
        }
    }

    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        if (AccountSdkLoginUtil.canNetWording(activity, true)) {
            accountSdkVerifyPhoneDataBean?.let {
                requestVoiceVerifyCode(activity, it, null)
            }
        }
    }

    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?
    ) {
        // Follows the SMS flow, with two differences: no analytics call is made, and every
        // failure, captcha or not, also cancels the timer.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val request = model.requestVoiceVerifyCode(captchaSigned, verifyPhoneDataBean)
            activity.dismissCaptchaDialog()
            if (request.isSuccessful()) {
                activity.dismissCaptchaDialog()
                startTimer(60L)
            } else {
                val loginSignUpResultMeta = request.meta
                if (isCaptchaErrorCode(
                        loginSignUpResultMeta.code,
                        loginSignUpResultMeta.msg
                    )
                ) {
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        loginSignUpResultMeta.code,
                        loginSignUpResultMeta.msg,
                        null, { captcha, _ ->
                            requestVoiceVerifyCode(
                                activity,
                                verifyPhoneDataBean,
                                AccountSdkLoginUtil.getCaptchaSigned(captcha)
                            )
                        })
                } else {
                    loginErrorAction(activity, request.meta)
                }
                // Runs after the captcha prompt or the error handling, so the timer stops even
                // when a captcha retry will follow.
                cancelTimer()
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * The network check runs only when the bean is set, and the return inside let leaves
     * startVerify itself. byClick and onKeyboardCallback are not read here.
     */
    override fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        accountSdkVerifyPhoneDataBean?.let {
            if (!AccountSdkLoginUtil.canNetWording(activity, true)) {
                return
            }
            // Dispatch on the flow that opened the phone verification
            when (it.from) {
                // Only from 1 sends a statistic before its request. from values outside 1, 4, 5
                // and 6 fall to the empty else, and nothing happens.
                1 -> {
                    AccountStatisApi.requestStatics(
                        SceneType.FULL_SCREEN, "1", "2",
                        "C1A2L2S3"
                    )
                    checkPhoneIsRegistered(activity, it, inputCode)
                }
                6 -> {
                    startQueryLogoff(activity, it, inputCode)
                }
                5 -> {
                    startQueryBindMethod(activity, it, inputCode)
                }
                4 -> {
                    startQueryLoginMethod(activity, it, inputCode)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Goes on to registration only when the response says is_registered is 0. Any other value, or
     * a null response, shows the not-set-password message and sends a statistic.
     */
    private fun checkPhoneIsRegistered(
        activity: BaseAccountSdkActivity, verifyPhone: AccountSdkVerifyPhoneDataBean, inputContent: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val checkResult = model.checkPhoneIsRegistered(verifyPhone, inputContent)
            if (checkResult.isSuccessful()) {
                val bean = checkResult.response
                if (bean?.is_registered == 0) {
                    // Leaves the loading dialog open here; startRegister dismisses it when its own
                    // coroutine ends.
                    startRegister(activity, verifyPhone, inputContent, null, null)
                } else {
                    activity.dismissLoadingDialog()
                    loginErrorAction(
                        activity,
                        activity.getString(
                            R.string.accountsdk_register_phone_not_set_pwd
                        )
                    )
                    AccountStatisApi.requestStatics(
                        SceneType.FULL_SCREEN, "1", "1",
                        "C1A1L3"
                    )
                }
            } else {
                // Error code 20162 also cancels the timer; every other failure code only shows the
                // error and closes the dialog.
                if (checkResult.meta.code == 20162) {
                    loginErrorAction(activity, checkResult.meta)
                    activity.dismissLoadingDialog()
                    cancelTimer()
                } else {
                    loginErrorAction(activity, checkResult.meta)
                    activity.dismissLoadingDialog()
                }
            }
        }
    }


    /**
     * Called first with no captcha and no image view. A failure goes to handleLoginFail with the
     * bean's phoneCC and phoneNum, and its callback shows loading and calls startRegister again
     * with the signed captcha and the ImageView it supplies. A login-result event tagged
     * phone_register is logged for every outcome.
     */
    fun startRegister(
        activity: BaseAccountSdkActivity, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String, captchaSigned: String?, iv: ImageView?
    ) {
        viewModelScope.launch {
            val smsRequestResult = model.startRegister(accountSdkVerifyPhoneDataBean, inputCode, captchaSigned)
            AccountAnalytics.analyticsLoginResult(
                sceneType,
                getScreenName(),
                "phone_register",
                "",
                smsRequestResult.meta.code,
                smsRequestResult.response
            )
            if (smsRequestResult.isSuccessful()) {
                // The success response is turned into JSON and passed to loginSuccessAction,
                // together with the fixed values 0, empty string and false.
                val toJson = AccountSdkJsonUtil.toJson(smsRequestResult.response)
                AccountSdkLoginSuccessUtil.loginSuccessAction(
                    activity,
                    0,
                    "",
                    toJson,
                    false
                )
                activity.dismissCaptchaDialog()
                AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN, "1", "3",
                    "C1A3L1"
                )
            } else {
                // Read from the parameter, which shadows the property of the same name, so a retry
                // always uses the bean it was started with.
                val phoneCC: String = accountSdkVerifyPhoneDataBean.phoneCC
                val phoneNum: String = accountSdkVerifyPhoneDataBean.phoneNum
                handleLoginFail(
                    activity, smsRequestResult.meta, phoneCC, phoneNum, iv
                ) { captcha, captchaImageView ->
                    activity.showLoadingDialog()
                    startRegister(
                        activity,
                        accountSdkVerifyPhoneDataBean,
                        inputCode,
                        AccountSdkLoginUtil.getCaptchaSigned(captcha),
                        captchaImageView
                    )
                }
            }
            // Reached on every path, including right after a captcha retry has been scheduled,
            // which opens its own dialog.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * On success, the msg text of the response becomes the content of the result screen. That
     * screen starts before this activity sets RESULT_OK and finishes. On failure, the activity
     * stays open and shows the error.
     */
    private fun startQueryLogoff(
        activity: BaseAccountSdkActivity,
        verifyPhone: AccountSdkVerifyPhoneDataBean,
        inputContent: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val smsRequestResult = model.startQueryLogoff(verifyPhone, inputContent)
            if (smsRequestResult.isSuccessful()) {
                val bean = AccountSdkLoginMethodBean.create(smsRequestResult.response!!.msg)
                AccountSdkQueryResultActivity.start(activity, bean)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                loginErrorAction(activity, smsRequestResult.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * The checks run in order: exist 0 leads to the not-exist message. Otherwise, log_off_audit 0
     * leads either to the log-off message when log_off is not 0, or to the appeal page with 1, 16
     * and the bean's account id and name. Every other case, including a null response, shows the
     * audit message. Example: exist 1, log_off_audit 0 and log_off 0 open the appeal page.
     */
    private fun startQueryBindMethod(
        activity: BaseAccountSdkActivity, verifyPhone: AccountSdkVerifyPhoneDataBean,
        inputContent: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val smsRequestResult = model.startQueryBindMethod(verifyPhone, inputContent)
            if (smsRequestResult.isSuccessful()) {
                val bean = smsRequestResult.response
                if (bean != null && bean.exist == 0) {
                    val loginMethodBean = AccountSdkLoginMethodBean.create(
                        activity.getString(R.string.accountsdk_account_not_exist)
                    )
                    AccountSdkQueryResultActivity.start(activity, loginMethodBean)
                } else if (bean != null && bean.log_off_audit == 0) {
                    if (bean.log_off != 0) {
                        val loginMethodBean = AccountSdkLoginMethodBean.create(
                            activity.getString(R.string.accountsdk_account_log_off)
                        )
                        AccountSdkQueryResultActivity.start(activity, loginMethodBean)
                    } else {
                        AccountSdkH5Router.jumpToAccountAppeal(
                            activity,
                            1,
                            16,
                            verifyPhone.accountId,
                            verifyPhone.accountName
                        )
                    }
                } else {
                    val loginMethodBean = AccountSdkLoginMethodBean.create(
                        activity.getString(R.string.accountsdk_account_log_off_audit)
                    )
                    AccountSdkQueryResultActivity.start(activity, loginMethodBean)
                }
                // Every success branch, the appeal page included, sets RESULT_OK and finishes this
                // activity.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                loginErrorAction(activity, smsRequestResult.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Unlike the logoff query, the whole response goes into the response field of a new bean
     * instead of a message made by create.
     */
    private fun startQueryLoginMethod(
        activity: BaseAccountSdkActivity, verifyPhone: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val smsRequestResult = model.startQueryLoginMethod(verifyPhone, inputCode)
            if (smsRequestResult.isSuccessful()) {
                val loginMethodBean = AccountSdkLoginMethodBean()
                loginMethodBean.response = smsRequestResult.response
                AccountSdkQueryResultActivity.start(activity, loginMethodBean)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                loginErrorAction(activity, smsRequestResult.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Returns 0 for the input layout, because this screen only has the verification step, which
     * uses the layout below.
     */
    override fun getInputContentLayout(): Int = 0

    override fun getVerifyContentLayout(): Int = R.layout.accountsdk_login_screen_sms_verify_fragment
}
