/*
 * Drives email-and-password login for an account screen. emailLogin runs the request in
 * viewModelScope behind a loading dialog and passes a successful response to the inherited
 * handleLoginSuccess. On failure it logs the error code and calls handleLoginFail with a callback
 * that reruns emailLogin with a signed captcha. The two overrides supply this screen's success
 * statistics and its ScreenName.EMAIL tag.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import kotlinx.coroutines.launch

class AccountEmailLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    private val loginMode = AccountLoginModel(application)

    fun emailLogin(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        email: String,
        password: String,
        captchaSigned: String?
    ) {
        // Each call, including each captcha retry, starts its own coroutine, so the dialog shown
        // and dismissed here wraps only this one request.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()
            val result = loginMode.emailLogin(email, password, captchaSigned)
            if (result.isSuccessful()) {
                // The !! assumes that a successful result always carries a response; a null one
                // would throw inside the coroutine.
                handleLoginSuccess(baseAccountSdkActivity, "email", "", "", result.response!!)
            } else {
                AccountAnalytics.analyticsLoginResult(sceneType, getScreenName(), "email", null, result.meta.code)

                // Retry the login with the captcha the user entered
                handleLoginFail(baseAccountSdkActivity, result.meta, email, null) { captcha, _ ->
                    emailLogin(baseAccountSdkActivity, email, password, AccountSdkLoginUtil.getCaptchaSigned(captcha))
                }
            }
            // Runs on both branches, once handleLoginSuccess or handleLoginFail has returned.
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    override fun loginSuccessStatistics(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val hasPhone = AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)
        val phone = if (hasPhone) "HasPhone" else "NoPhone"
        val map = HashMap<String, String>()
        // The HasPhone/NoPhone "value" entry is added only for a non-empty platform, so platform
        // "" leaves the map empty.
        if (platform.isNotEmpty()) {
            map["value"] = phone
        }
        if ((AccountSdkPlatform.isThirdPartAccount(platform))) {
            map["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(sceneType, "2", "3", "C2A3L1", map)
            } else {
                AccountStatisApi.requestStatics(sceneType, "2", "3", "C2A3L2", map)
            }
        } else {
            // Non-third-party logins report without the map: a registration sends "8"/C8A3L1, and
            // any other login sends "9"/C9A3L1.
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(sceneType, "8", "3", "C8A3L1")
            } else {
                AccountStatisApi.requestStatics(sceneType, "9", "3", "C9A3L1")
            }
        }
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.EMAIL
    }
}
