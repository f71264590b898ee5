/*
 * Exposes phone registration requests to the UI. Each call returns a new LiveData whose block runs
 * the matching PhoneRegisterModel request and emits its single result. The SMS code call also
 * reports the result code to analytics before emitting. The screen name ties the base class to the
 * phone register screen.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renvozo.library.account.activity.model.PhoneRegisterModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult

class PhoneRegisterViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    val phoneRegisterModel = PhoneRegisterModel(getApplication())

    fun requestIsPasswordStrong(password: String): LiveData<AccountApiResult<Any?>> {
        // The block runs only once the LiveData has an active observer, so nothing is sent until
        // the caller observes it.
        return liveData {
            val result = phoneRegisterModel.requestIsPasswordStrong(password)
            emit(result)
        }
    }

    fun requestSmsCode(areaCode: String, phoneNum: String, captchaSigned: String?): LiveData<AccountApiResult<Any?>> {
        return liveData {
            val result = phoneRegisterModel.requestSmsCode(areaCode, phoneNum, captchaSigned)
            // Logs the response's meta code under "register" for every result, successful or not.
            AccountAnalytics.analyticsGetVerifyCode(result.meta.code, 0, "register", false)
            emit(result)
        }
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.PHONE_REGISTER
    }
}
