/*
 * Drives the SMS login flow: it takes the phone number from a session shared with the host
 * activity, requests an SMS or voice verification code, submits the entered code to log in, and
 * reports analytics along the way. Each network call runs in viewModelScope through
 * AccountLoginModel, with a loading dialog shown before the call and dismissed after the result is
 * handled. When the server answers with a captcha error, the same request method is called again
 * with the signed captcha, so retries chain through a listener or lambda rather than a loop. init
 * must run before onPhoneChanged, because loginSession is lateinit.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.launch
import java.util.HashMap

class AccountSdkSmsLoginViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    /**
     * Performs the network requests for all three paths: SMS code, voice code and login.
     */
    internal val smsLoginModel = AccountLoginModel(application)
    /**
     * Set only in init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var loginSession: LoginSession //登录页从activity传入的session

    override fun init(activity: FragmentActivity) {
        // The LoginSessionViewModel is scoped to the activity, so every fragment of that activity
        // gets the same LoginSession instance, and phoneExtra starts from whatever number the
        // session already holds.
        loginSession = ViewModelProvider(activity).get(LoginSessionViewModel::class.java).loginSession

        this.phoneExtra = loginSession.phoneExtra
    }

    override fun onPhoneChanged(areaCode: String, phoneNumber: String) {
        // Updates both this view model's phoneExtra and the shared session, so other screens that
        // read the session see the latest area code and number.
        phoneExtra = AccountSdkPhoneExtra(areaCode, phoneNumber)
        loginSession.phoneExtra = phoneExtra
    }

    override fun getAreaCode(fragment: Fragment) {
        AccountAnalytics.userClick(sceneType, ScreenName.SMS, "area_code", accountSdkRuleViewModel?.isAgreed())
        AccountStatisApi.requestStatics(sceneType, "4", "2", "C4A2L1S4")
        val intent = Intent(fragment.context, AccountSdkMobilePhoneCodeActivity::class.java)
        // The chosen area code comes back through the fragment's onActivityResult with request
        // code 17, so the handler there must check the same code.
        fragment.startActivityForResult(intent, 17)
    }

    override fun gotoVerify(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback) {
        AccountStatisApi.requestStatics(sceneType, "4", "2", "C4A2L1S1")
        val bean = AccountSdkVerifyPhoneDataBean().apply {
            setFrom(0)
            setPhoneNum(phoneNum)
            setPhoneCC(areaCode)
        }
        // phoneNumUI is true here, so on success the bean is handed to notifyVerifyData instead of
        // restarting the countdown.
        requestLoginSmsVerify(activity, true, bean, null, onKeyboardCallback)
    }

    /**
     * On success it dismisses any captcha dialog, then either notifies the verify data (phoneNumUI
     * true) or restarts the countdown with 60L (phoneNumUI false). On failure it either opens the
     * captcha flow or calls loginErrorAction, and in both cases it cancels the countdown.
     */
    internal fun requestLoginSmsVerify(
        activity: BaseAccountSdkActivity,
        phoneNumUI: Boolean,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?,//第一次请求时传入null，之后为前一次输入的图形验证码(captcha)经getCaptchaSigned计算得到
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            // The dialog is dismissed after the if/else, so it closes on success, on captcha
            // errors and on other errors alike.
            activity.showLoadingDialog()
            val result = smsLoginModel.requestLoginSmsVerify(sceneType, accountSdkVerifyPhoneDataBean, captchaSigned)
            AccountAnalytics.analyticsGetVerifyCode(result.meta.code, 0, "login", phoneNumUI)

            if (result.isSuccessful()) {
                activity.dismissCaptchaDialog()
                if (phoneNumUI) {
                    notifyVerifyData(accountSdkVerifyPhoneDataBean)
                } else {
                    startTimer(60L)
                }
            } else {
                val meta = result.meta

                if (isCaptchaErrorCode(meta.code, meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(activity, meta.code, meta.msg, null,
                        object : AccountSdkCaptchaUtil.OnNewRequestListener {
                            override fun doNewRequest(captcha: String?, captchaImage: ImageView?) {
                                // Each captcha retry launches a new coroutine with its own loading
                                // dialog, and it reuses the same bean and keyboard callback.
                                requestLoginSmsVerify(
                                    activity, phoneNumUI, accountSdkVerifyPhoneDataBean,
                                    AccountSdkLoginUtil.getCaptchaSigned(captcha), onKeyboardCallback
                                )
                            }
                        })
                } else {
                    loginErrorAction(activity, meta)
                }

                // Runs for both captcha errors and other errors, so a failed resend never leaves
                // an old countdown running.
                cancelTimer()
            }

            activity.dismissLoadingDialog()
        }
    }

    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        AccountAnalytics.userClick(sceneType, ScreenName.SMS_VERIFY, "reget")

        // The "reget" click is logged even when no verify data exists yet, in which case nothing
        // is sent; the voice path checks for the data before logging.
        val accountSdkVerifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return

        AccountStatisApi.requestStatics(sceneType, "4", "2", "C4A2L2S3")
        // phoneNumUI is false, so a successful resend restarts the timer and does not notify the
        // verify data again.
        requestLoginSmsVerify(activity, false, accountSdkVerifyPhoneDataBean, null, null)
    }

    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        val accountSdkVerifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        AccountAnalytics.userClick(sceneType, ScreenName.SMS_VERIFY, "voice")
        AccountStatisApi.requestStatics(sceneType, "4", "2", "C4A2L2S5")
        requestVoiceVerifyCode(activity, accountSdkVerifyPhoneDataBean, null)
    }

    /**
     * Mirrors requestLoginSmsVerify, except that success always restarts the countdown and captcha
     * retries pass no keyboard callback.
     */
    internal fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = smsLoginModel.requestVoiceVerifyCode(
                sceneType,
                accountSdkVerifyPhoneDataBean,
                captchaSigned
            )
            // Always reported with phoneNumUI false, because voice codes are only requested from
            // the verify screen.
            AccountAnalytics.analyticsGetVerifyCode(result.meta.code, 0, "login", false)

            if (result.isSuccessful()) {
                activity.dismissCaptchaDialog()
                startTimer(60L)
            } else {
                val meta = result.meta

                if (isCaptchaErrorCode(meta.code, meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(activity, meta.code, meta.msg, null,
                        object : AccountSdkCaptchaUtil.OnNewRequestListener {
                            override fun doNewRequest(captcha: String?, captchaImage: ImageView?) {
                                requestVoiceVerifyCode(
                                    activity, accountSdkVerifyPhoneDataBean,
                                    AccountSdkLoginUtil.getCaptchaSigned(captcha)
                                )
                            }
                        })
                } else {
                    loginErrorAction(activity, meta)
                }

                cancelTimer()
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 进行登录验证
     * @param activity
     * @param inputCode    输入的验证码
     * @param byClick    是否由点击触发
     * @param onKeyboardCallback 图形验证码弹框键盘回调
     */
    override fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        // byClick only selects which analytics event is sent; the login request that follows is
        // the same either way.
        if (byClick) {
            AccountAnalytics.userClick(sceneType, getScreenName(), "login")
            AccountStatisApi.requestStatics(sceneType, "4", "2", "C4A2L2S1")
        } else {
            AccountAnalytics.userClick(sceneType, getScreenName(), "auto_login")
            AccountStatisApi.requestStatics(sceneType, "4", "2", "C4A2L2S2")
        }

        // The analytics above are already sent when this returns early because no verify data
        // exists.
        val accountSdkVerifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return

        smsLogin(activity, accountSdkVerifyPhoneDataBean, inputCode, null, onKeyboardCallback)
    }

    /**
     * Uses AccountSdkWidgetManager's loading dialog instead of the activity's own. The first call
     * passes a null captchaSigned, and each captcha retry passes the newly signed value with the
     * same inputCode.
     */
    internal fun smsLogin(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captchaSigned: String?,//第一次登录请求传入null，之后为前一次输入的图形验证码(captcha)经getCaptchaSigned计算得到
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            AccountSdkWidgetManager.showLoadingDialog(activity)
            val result = smsLoginModel.smsLogin(phoneDataBean, inputCode, captchaSigned, sceneType)

            if (result.isSuccessful()) {
                // Relies on a successful result carrying a non-null response; otherwise the !!
                // throws.
                val loginSuccessBean = result.response!!
                handleLoginSuccess(activity, "sms", "", "", loginSuccessBean)
            } else {
                AccountAnalytics.analyticsLoginResult(
                    sceneType, getScreenName(), "sms", null, result.meta.code
                )

                // Only error code 20162 stops the countdown here; for every other failure the
                // countdown keeps running.
                if (result.meta.code == 20162) {
                    cancelTimer() //此错误码下取消倒计时
                }

                // The lambda is the retry that handleLoginFail can call after a captcha is
                // entered; its second argument is ignored.
                handleLoginFail(activity, result.meta, phoneDataBean,
                    onKeyboardCallback, { newCaptcha, _ ->
                    smsLogin(
                        activity, phoneDataBean, inputCode,
                        AccountSdkLoginUtil.getCaptchaSigned(newCaptcha), onKeyboardCallback
                    )
                })

            }
            // Runs after both branches, once the success or failure handling has been started.
            AccountSdkWidgetManager.closeLoadingDialog(activity)
        }

    }

    override fun statisticBackEvent(backPressed: Boolean) {
        // A back press and the other back action are logged with different event codes.
        if (backPressed) {
            AccountStatisApi.requestStatics(
                sceneType,
                "4",
                "2",
                "C4A2L2S6"
            )
        } else {
            AccountStatisApi.requestStatics(
                sceneType,
                "4",
                "2",
                "C4A2L2S4"
            )
        }
    }

    override fun performClickQuestion(activity: BaseAccountSdkActivity) {
        // Opens the SMS login activity with a fresh full-screen session rather than the current
        // loginSession.
        AccountSdkLoginSmsActivity.start(activity, LoginSession(LoginBuilder(UI.FULL_SCREEN)))
    }

    override fun setQuestionContent(context: Context, builder: AccountSdkLoginBaseDialog.Builder) {
        builder.setTitle(context.resources.getString(R.string.accountsdk_login_dialog_title))
            .setContent(context.getString(R.string.accountsdk_login_phone_dialog_content))
            .setCancel(context.getString(R.string.accountsdk_cancel))
            .setSure(context.getString(R.string.accountsdk_login_phone_dialog_confirm))
            .setHorizontalButtonLayout(true)
    }

    /**
     * Whether the platform is third-party selects the event category ("2" or "4"), and
     * isRegister_process selects the code. For third-party accounts, registration logs C2A3L1; for
     * other accounts, registration logs C4A3L2, so the L1/L2 pairing is reversed between the two.
     */
    override fun loginSuccessStatistics(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val value = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }

        val params: MutableMap<String, String> = HashMap()
        // With an empty platform, no "value" entry is added, so the params sent may hold nothing.
        if (platform.isNotEmpty()) {
            params["value"] = value
        }

        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            // Example: a platform that isThirdPartAccount accepts, with isRegister_process true,
            // sends "2", "3", "C2A3L1" with both value and platform.
            params["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    params
                )
            } else {
                AccountStatisApi.requestStatics(
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    params
                )
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    sceneType,
                    "4",
                    "3",
                    "C4A3L2",
                    params
                )
            } else {
                AccountStatisApi.requestStatics(
                    sceneType,
                    "4",
                    "3",
                    "C4A3L1",
                    params
                )
            }
        }
    }

    override fun getScreenName(): ScreenName {
        // viewType为1时是手机号输入页
        return if (viewType == 1)
            // Any viewType other than 1 maps to SMS_VERIFY.
            ScreenName.SMS else ScreenName.SMS_VERIFY

    }

    override fun analyticsGetSmsCode() {
        AccountAnalytics.userClick(sceneType, getScreenName(), "get", accountSdkRuleViewModel?.isAgreed())
    }

    /**
     * Together with isShowPhoneUnavailable returning false, this flow offers no phone-unavailable
     * link.
     */
    override fun getPhoneUnavailableH5Url(): String = ""

    override fun isShowLastLoginTip(): Boolean {
        // Only the ad half-screen scene hides the last-login tip.
        return sceneType != SceneType.AD_HALF_SCREEN
    }

    override fun getInputContentLayout(): Int {
        // FULL_SCREEN and any other scene not listed fall to the default full input layout.
        return when (sceneType) {
            SceneType.HALF_SCREEN -> R.layout.accountsdk_login_screen_sms_input_fragment
            SceneType.AD_HALF_SCREEN -> R.layout.accountsdk_ad_login_screen_sms_input_fragment
            else -> R.layout.accountsdk_login_sms_input_fragment
        }
    }

    override fun getVerifyContentLayout(): Int {
        // Here HALF_SCREEN falls to the else branch and gets the screen verify layout, while
        // FULL_SCREEN is matched explicitly.
        return when (sceneType) {
            SceneType.AD_HALF_SCREEN -> R.layout.accountsdk_ad_login_screen_sms_verify_fragment
            SceneType.FULL_SCREEN -> R.layout.accountsdk_login_sms_verify_fragment
            else -> R.layout.accountsdk_login_screen_sms_verify_fragment
        }
    }

    override fun isShowPhoneUnavailable(): Boolean = false

    /**
     * The agreement layout is shown in every scene.
     */
    override fun isShowAgreeLayout(): Boolean = true
}
