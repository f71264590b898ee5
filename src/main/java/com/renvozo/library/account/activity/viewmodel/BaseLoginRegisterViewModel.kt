/*
 * Coordinates what login and register screens do after a login response arrives. On success,
 * handleLoginSuccess either shows the authenticator dialog or calls loginSuccess. authenticator
 * asks the model to verify the bean and then continues into loginSuccess, or shows the dialog
 * again. On failure, three public handleLoginFail overloads gather the phone or email data and
 * pass it to one private method. That method maps the meta code to an appeal dialog, a captcha
 * flow, a verification web page, another dialog or a toast. Subclasses supply getScreenName and
 * may override loginSuccessStatistics, which runs before either success path.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginPhoneUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseLoginRegisterViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Runs on viewModelScope, so the work is cancelled when the ViewModel is cleared; the loading
     * dialog is shown before the suspending model call and closed after either branch.
     */
    fun authenticator(
        activity: BaseAccountSdkActivity,
        loginMethod: String,
        loginPlatform: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean,
    ) {
        viewModelScope.launch {
            AccountSdkWidgetManager.showLoadingDialog(activity)
            val loginModel = AccountLoginModel(getApplication())
            val result = loginModel.authenticator(loginSuccessBean)
            if (result.isSuccessful()) {
                // Sets the user's logoff status to 0 on the same bean before it goes to
                // loginSuccess; a null user skips this step.
                loginSuccessBean.user?.setStatusLogoffApp(0)
                loginSuccess(
                    baseActivity = activity,
                    loginMethod = loginMethod,
                    loginPlatform = loginPlatform,
                    platform = platform,
                    loginSuccessBean = loginSuccessBean,
                )
            } else {
                // On an unsuccessful result the same dialog is built again from the same four
                // arguments, and the meta message is toasted; loginErrorAction falls back to the
                // default error string when meta or its msg is null.
                LoginAuthenticatorDialogFragment(
                    loginMethod,
                    loginPlatform,
                    platform,
                    loginSuccessBean
                ).show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                loginErrorAction(activity, result.meta)
            }

            AccountSdkWidgetManager.closeLoadingDialog(activity)
        }
    }

    /**
     * Dismisses the captcha dialog first, then branches on the user's logoff flag; a null user
     * compares as not true and goes straight to loginSuccess.
     */
    suspend fun handleLoginSuccess(
        baseActivity: BaseAccountSdkActivity,
        loginMethod: String,
        loginPlatform: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean,
    ) {
        baseActivity.dismissCaptchaDialog()
        if (loginSuccessBean.user?.isStatusLogoffApp == true) {
            LoginAuthenticatorDialogFragment(
                loginMethod,
                loginPlatform,
                platform,
                loginSuccessBean
            ).show(baseActivity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
        } else {
            loginSuccess(
                baseActivity, loginMethod,
                loginPlatform,
                platform,
                loginSuccessBean
            )
        }
    }

    /**
     * GlobalScope is not tied to the ViewModel, so the logout request keeps running after the
     * ViewModel is cleared.
     */
    fun logout(loginSuccessBean: AccountSdkLoginSuccessBean) {
        GlobalScope.launch {
            val loginModel = AccountLoginModel(getApplication())
            loginModel.logout(loginSuccessBean)
        }
    }

    /**
     * The statistics hook runs on the caller's dispatcher, and both success paths then run under
     * Dispatchers.IO. For example, platform "sso" takes the third-party path and skips
     * analyticsLoginResult here. A platform that is none of the listed ones records analytics and
     * then calls loginSuccessAction with the bean serialized to JSON.
     */
    internal suspend fun loginSuccess(
        baseActivity: BaseAccountSdkActivity,
        loginMethod: String,
        loginPlatform: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean,
    ) {
        loginSuccessStatistics(platform, loginSuccessBean)
        // Wraps the third-party success call, passing null as the second argument together with
        // the current sceneType and screen name.
        val handleLoginResult: (Boolean) -> Unit = { handlePhone ->
            AccountSdkLoginThirdUtil.loginSuccess(
                baseActivity,
                null,
                sceneType,
                getScreenName(),
                loginMethod,
                loginPlatform,
                platform,
                loginSuccessBean
            )
        }
        // Because of withContext, loginSuccess suspends until the chosen utility call returns.
        withContext(Dispatchers.IO) {
            if (AccountSdkPlatform.isThirdPartAccount(platform) || "sso" == platform || "silence" == platform) {
                handleLoginResult.invoke(false)
            } else {
                AccountAnalytics.analyticsLoginResult(
                    sceneType,
                    getScreenName(),
                    loginMethod,
                    loginPlatform,
                    loginSuccessBean
                )
                AccountSdkLoginSuccessUtil.loginSuccessAction(
                    baseActivity,
                    0,
                    platform,
                    AccountSdkJsonUtil.toJson(loginSuccessBean),
                    false
                )
            }
        }
    }

    /**
     * Copies the area code and number into a new phone bean and continues with no email.
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        areaCode: String,
        phoneNum: String,
        imageView: ImageView?,
        block: (String, ImageView) -> Unit,
    ): Boolean {
        val phoneDataBean = AccountSdkVerifyPhoneDataBean()
        phoneDataBean.phoneCC = areaCode
        phoneDataBean.phoneNum = phoneNum
        // With four positional arguments this resolves to the phoneDataBean overload below, with
        // null as the keyboard callback.
        return handleLoginFail(activity, metaBean, phoneDataBean, null) { captcha, newImageView ->
            block.invoke(captcha, newImageView)
        }
    }

    /**
     * Passes a new, unfilled phone bean, so for 40719 a non-empty email picks the email appeal
     * link; 21407 and 21304 then build phone extras from that bean's unset fields.
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        email: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (String, ImageView) -> Unit,
    ): Boolean {
        return handleLoginFail(
            activity,
            metaBean,
            AccountSdkVerifyPhoneDataBean(),
            email,
            onKeyboardCallback
        ) { captcha, imageView ->
            block.invoke(captcha, imageView)
        }
    }

    fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (String, ImageView) -> Unit,
    ): Boolean {
        // Passes no email, so a 40719 appeal link is chosen from the phone fields.
        return handleLoginFail(
            activity,
            metaBean,
            phoneDataBean,
            null as String?,
            onKeyboardCallback
        ) { captcha, imageView ->
            block.invoke(captcha, imageView)
        }
    }

    /**
     * Checks the codes in a fixed order, and the first match wins. It returns true when a branch
     * handled the error and false only from the final fallback. All branches except the captcha
     * one dismiss the captcha dialog; the fallback does so only when the code is not -1.
     */
    private fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        email: String? = null,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (String, ImageView) -> Unit,
    ): Boolean {
        // Account status error: show the dialog with the matching appeal link
        if (metaBean.code == 40719 && !metaBean.msg.isNullOrEmpty()) {
            // Priority order: a non-empty email, then a null or empty area code (generic appeal),
            // then the phone appeal. Example: email null, phoneCC "1" and phoneNum "5550100" give
            // getLoginPhoneAppeal("1", "5550100").
            val appealUrl: String = when {
                !email.isNullOrEmpty() -> AccountSdkLoginUtil.getLoginEmailAppeal(
                    email
                )
                phoneDataBean.phoneCC.isNullOrEmpty() -> AccountSdkLoginUtil.getLoginAppeal()
                else -> AccountSdkLoginUtil.getLoginPhoneAppeal(
                    phoneDataBean.phoneCC,
                    phoneDataBean.phoneNum
                )
            }
            AccountSdkWidgetManager.showAccountErrorStatusDialog(
                activity as android.app.Activity,
                metaBean.msg,
                appealUrl,
                metaBean.sid
            )
            activity.dismissCaptchaDialog()
        } else if (isCaptchaErrorCode(metaBean.code, metaBean.msg)) {
            AccountSdkCaptchaUtil.captchaAction(
                activity,
                metaBean.code,
                metaBean.msg,
                onKeyboardCallback,
                object : AccountSdkCaptchaUtil.OnNewRequestListener {
                    override fun doNewRequest(captcha: String?, imageView: ImageView?) {
                        // Both values are asserted non-null before they are forwarded to the
                        // caller's block.
                        block.invoke(captcha!!, imageView!!)
                    }
                })
        } else if (metaBean.code == 26083) {
            // Login protection: open the verification page
            activity.dismissCaptchaDialog()
            loginErrorAction(activity, metaBean.msg)
            // The sid is appended as an extra parameter after the action in the path; sid "abc"
            // gives "&sid=abc".
            val param = "&sid=${metaBean.sid}"
            AccountSdkWebViewActivity.startAccountFunction(
                activity,
                MTAccount.getHostClientId(),
                "/index.html#/client/dispatch?action=login_protect_verify",
                param
            )
        } else if (metaBean.code == 44001) {
            activity.dismissCaptchaDialog()
            AccountSdkWidgetManager.showAccountLoginLimitErrorDialog(
                activity, metaBean.msg,
                metaBean.sid
            )
        } else if (metaBean.code == 21405 || metaBean.code == 21406) {
            activity.dismissCaptchaDialog()
            loginErrorAction(activity, metaBean.msg)
        } else if (metaBean.code == 21407) {
            activity.dismissCaptchaDialog()
            AccountSdkLoginPhoneUtil.showLoginErrorPwdDialog(
                activity,
                AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
            )
        } else if (metaBean.code == 21304) {
            activity.dismissCaptchaDialog()
            AccountSdkLoginPhoneUtil.showLoginNotSetPwdDialog(
                activity, metaBean.msg,
                AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
            )
        } else {
            // A code of -1 leaves the captcha dialog open; every other unmatched code closes it
            // before the toast.
            if (metaBean.code != -1) {
                activity.dismissCaptchaDialog()
            }
            loginErrorAction(
                activity,
                metaBean.msg ?: activity.getString(R.string.accountsdk_login_request_error)
            )
            // Only unmatched codes reach this return.
            return false
        }
        return true
    }

    /**
     * Passed into the login analytics and the third-party success call made by loginSuccess.
     */
    abstract fun getScreenName(): ScreenName

    /**
     * Empty by default and called first in loginSuccess, before the switch to the IO dispatcher.
     */
    open fun loginSuccessStatistics(
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean,
    ) {
    }
}
