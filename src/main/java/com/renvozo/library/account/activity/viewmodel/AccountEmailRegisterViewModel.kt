/*
 * Drives the email sign-up flow. A password-strength check opens a captcha web page. A token
 * request then either finishes login or has the server email a code, and the verify screen creates
 * the account from the register token and that code. Each request runs in viewModelScope, wraps
 * one call on emailRegisterModel in the activity's loading dialog, and on failure hands the result
 * meta to base-class handlers. Retries are passed as lambdas to handleLoginFail; each one calls
 * the same method again with a signed captcha. The private verify flag, set once account creation
 * starts, changes the screen name this class reports.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity
import com.renvozo.library.account.activity.model.AccountEmailRegisterModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import kotlinx.coroutines.launch

class AccountEmailRegisterViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Does the network work: each method below awaits one of its results and branches on
     * isSuccessful().
     */
    val emailRegisterModel = AccountEmailRegisterModel(application)

    /**
     * 是否在验证邮箱界面
     */
    private var verify = false

    /**
     * verify stays false until createAccount runs, so EMAIL_VERIFY is returned before then and
     * EMAIL_REGISTER afterwards; nothing in this class sets it back to false.
     */
    override fun getScreenName(): ScreenName {
        return if (verify) {
            ScreenName.EMAIL_REGISTER
        } else {
            ScreenName.EMAIL_VERIFY
        }
    }

    /**
     * Only a password the server accepts moves on to the captcha page, which is opened with
     * request code 20 so the activity receives its result. The dismiss call sits after the if, so
     * the dialog closes on both branches.
     */
    fun requestIsPasswordStrong(activity: BaseAccountSdkActivity, password: String) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = emailRegisterModel.requestIsPasswordStrong(password)
            if (result.isSuccessful()) {
                AccountSdkWebViewActivity.openUrl( //打开谷歌滑动验证码页面
                    activity,
                    AccountSdkAccessTokenManager.getEnvApiHost() + "/#!/web/google/recaptcha",
                    null,
                    20
                )
            } else {
                loginErrorAction(activity, result.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * token is null on the first attempt and carries a signed captcha on retries.
     */
    fun requestAccessToken(
        activity: AccountSdkRegisterEmailActivity,
        email: String,
        password: String,
        token: String?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = emailRegisterModel.requestAccessToken(email, password, token)
            if (result.isSuccessful()) {
                activity.dismissCaptchaDialog()
                result.response!!.run {
                    // On this branch the loading dialog is not dismissed here. The nested
                    // requestEmailVerifyCode launches its own coroutine, shows the dialog again
                    // and dismisses it when its request ends.
                    if (isNeed_verify_email) {//需要验证邮箱
                        requestEmailVerifyCode(activity, email, password, register_token, null)
                    } else {
                        //登录成功的统计数据
                        handleLoginSuccess(activity, "email_register", "", "", result.response)
                        activity.dismissLoadingDialog()
                    }
                }
            } else {
                //再次尝试登录
                handleLoginFail(activity, result.meta, email, null) { captcha, _ ->
                    requestAccessToken(
                        activity, email, password,
                        AccountSdkLoginUtil.getCaptchaSigned(captcha)
                    )
                }
                // The retry lambda given to handleLoginFail calls requestAccessToken again with
                // AccountSdkLoginUtil.getCaptchaSigned(captcha), so each retry repeats this whole
                // launch with the new token.
                activity.dismissLoadingDialog()
            }
        }

    }


    /**
     * 获取邮箱的验证码，此时什么都不保存
     *
     * @param activity
     * @param email
     * @param password
     * @param registerToken
     * @param captchaSigned
     */
    fun requestEmailVerifyCode(
        activity: AccountSdkRegisterEmailActivity, email: String,
        password: String, registerToken: String, captchaSigned: String?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = emailRegisterModel.requestEmailVerifyCode(email, captchaSigned)
            // Logged before the success check, so failed requests are counted too. The last
            // argument is true here and false in the overload used by the verify screen, which
            // tells the two call sites apart.
            AccountAnalytics.analyticsGetVerifyCode(result.meta.code, 2, "register", true)
            if (result.isSuccessful()) {//获取验证码成功,关闭所有的弹窗，然后跳转到验证界面
                activity.dismissCaptchaDialog()
                val intent = Intent(activity, AccountSdkVerifyEmailActivity::class.java)
                intent.putExtra("email", email)
                intent.putExtra("pwd", password)
                intent.putExtra("token", registerToken)
                // Email, password and register token travel as extras so the verify screen has
                // them; request code 18 routes its result back to this register activity.
                activity.startActivityForResult(intent, 18)
            } else { //重试
                handleLoginFail(activity, result.meta, email, null) { captcha, _ ->
                    requestEmailVerifyCode(
                        activity,
                        email,
                        password,
                        registerToken,
                        AccountSdkLoginUtil.getCaptchaSigned(captcha)
                    )
                }
            }
            activity.dismissLoadingDialog()
        }

    }

    /**
     * 模糊验证的Captcha
     * 验证的验证码界面在邮箱验证界面
     */
    fun requestEmailVerifyCode(
        activity: AccountSdkVerifyEmailActivity,
        email: String, password: String, captchaSigned: String?
    ) {
        // Overload used from the verify screen to resend a code. Success restarts a 60-second
        // countdown there instead of opening a new screen. password is not sent with the request
        // and is only passed into the retry call.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = emailRegisterModel.requestEmailVerifyCode(email, captchaSigned)
            AccountAnalytics.analyticsGetVerifyCode(result.meta.code, 2, "register", false)
            if (result.isSuccessful()) {//获取验证码成功
                activity.dismissCaptchaDialog()
                activity.startTime(60L)
            } else {
                //重试
                handleLoginFail(activity, result.meta, email, null) { captcha, _ ->
                    requestEmailVerifyCode(
                        activity, email, password,
                        AccountSdkLoginUtil.getCaptchaSigned(captcha)
                    )
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 邮箱直接注册
     *
     * @param activity
     * @param registerToken
     * @param verifyCode
     */
    fun createAccount(
        activity: AccountSdkVerifyEmailActivity,
        registerToken: String,
        verifyCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            // Set before the request, so the screen name reported during any error handling below
            // already reflects the changed flag.
            verify = true
            val result = emailRegisterModel.createAccount(registerToken, verifyCode)
            if (result.isSuccessful()) {//注册成功
                activity.dismissCaptchaDialog() //这里也调用取消验证的
                handleLoginSuccess(
                    activity,
                    "email_register",
                    "",
                    "",
                    result.response!!
                )
            } else {
                // Only this code stops the resend countdown; any other error code leaves it
                // running and goes straight to loginErrorAction.
                if (21328 == result.meta.code) {//需要停止掉验证码的倒计时
                    activity.cancelCountDownTimer()
                }
                loginErrorAction(activity, result.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 快登成功后的埋点需要
     *
     * @param platform          login_data的部分放到额外参数里面去
     * @param loginSuccessBean 登录实体BEAN
     */
    override fun loginSuccessStatistics(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        // The HasPhone or NoPhone label comes from hasPhoneOnResponseData, and it is stored only
        // when platform is non-empty.
        val isHasPhoneStr = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) {// 是否绑定了手机
            "HasPhone"
        } else {
            "NoPhone"
        }
        val paramsL = HashMap<String, String?>()
        if (platform.isNotEmpty()) {
            paramsL["value"] = isHasPhoneStr
        }
        // Third-party platforms add the platform name to the params and send event C2A3L1 or
        // C2A3L2, depending on isRegister_process. Other platforms send category 8 or 9 without
        // paramsL, so the phone label is not sent for them.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {//第三方登录或者注册
            paramsL["platform"] = platform
            if (loginSuccessBean.isRegister_process) { //第三方注册完成
                AccountStatisApi.requestStatics(sceneType,"2", "3", "C2A3L1", paramsL)
            } else {//第三方登录完成
                AccountStatisApi.requestStatics(sceneType,"2", "3", "C2A3L2", paramsL)
            }
        } else {
            if (loginSuccessBean.isRegister_process) {//快登注册完成
                AccountStatisApi.requestStatics(sceneType,"8", "3", "C8A3L1")
            } else {//快登登录完成
                AccountStatisApi.requestStatics(sceneType,"9", "3", "C9A3L1")
            }
        }
    }

}
