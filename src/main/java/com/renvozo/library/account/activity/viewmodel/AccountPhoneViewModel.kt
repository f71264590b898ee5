/*
 * Runs password login by area code and phone number. login launches the request in viewModelScope
 * with a loading dialog around it and forwards a success to the inherited handleLoginSuccess. On
 * failure it records the meta code before calling handleLoginFail, whose callback calls login
 * again with the same credentials and a signed captcha. Its overrides report success statistics
 * and tag the screen as ScreenName.PASSWORD.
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
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import kotlinx.coroutines.launch

class AccountPhoneViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    private val loginModel = AccountLoginModel(application)

    fun login(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        password: String,
        captchaSigned: String?
    ) {
        // A captcha retry comes back in through login, so it gets its own coroutine and its own
        // show/dismiss pair.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()

            val result = loginModel.phoneLogin(areaCode, phoneNum, password, captchaSigned)

            if (result.isSuccessful()) {
                // The login type is tagged "password" here and in the failure analytics, and the
                // !! expects a successful result to hold a response.
                handleLoginSuccess(baseAccountSdkActivity, "password", "", "", result.response!!)
            } else {
                AccountAnalytics.analyticsLoginResult(sceneType, getScreenName(), "password", null, result.meta.code)

                // Retry the login with the captcha the user entered
                handleLoginFail(baseAccountSdkActivity, result.meta, areaCode, phoneNum, null) { captcha, _ ->
                    login(baseAccountSdkActivity, areaCode, phoneNum, password, AccountSdkLoginUtil.getCaptchaSigned(captcha))
                }
            }

            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    override fun loginSuccessStatistics(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val hasPhone = AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)
        val phone = if (hasPhone) "HasPhone" else "NoPhone"
        val map = HashMap<String, String>()
        // Only a non-empty platform adds the HasPhone/NoPhone "value" entry.
        if (platform.isNotEmpty()) {
            map["value"] = phone
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            // For third-party logins, a registration sends C2A3L1 and any other login sends
            // C2A3L2, both with the map.
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(sceneType, "2", "3", "C2A3L1", map)
            } else {
                AccountStatisApi.requestStatics(sceneType, "2", "3", "C2A3L2", map)
            }
        } else {
            // Every other platform sends the single C3A3L1 event under SceneType.FULL_SCREEN
            // instead of this view model's sceneType, without the map and without checking
            // isRegister_process.
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "3", "3", "C3A3L1")
        }
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.PASSWORD
    }
}
