/*
 * Supplies only the success statistics and the ScreenName.PLATFORM tag for a login screen, by
 * overriding two members of BaseLoginRegisterViewModel; it declares no login call of its own.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil

class AccountPlatformLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    override fun loginSuccessStatistics(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val hasPhone = AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)
        val phone = if (hasPhone) "HasPhone" else "NoPhone"
        val map = HashMap<String, String>()
        // The HasPhone/NoPhone entry goes in only when platform is non-empty.
        if (platform.isNotEmpty()) {
            map["value"] = phone
        }
        // Only third-party platforms produce an event: a registration sends C2A3L1 and any other
        // login sends C2A3L2, each with the map. For any other platform this method sends nothing.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(sceneType, "2", "3", "C2A3L1", map)
            } else {
                AccountStatisApi.requestStatics(sceneType, "2", "3", "C2A3L2", map)
            }
        }
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.PLATFORM
    }
}
