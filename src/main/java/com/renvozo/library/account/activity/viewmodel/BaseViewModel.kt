/*
 * Holds the scene type shared by account ViewModels, decides which codes count as captcha errors,
 * and shows login error toasts whose placement depends on sceneType.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.common.enums.SceneType

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts as FULL_SCREEN; subclasses pass it to analytics and success calls, and
     * loginErrorAction reads it.
     */
    var sceneType = SceneType.FULL_SCREEN

    /**
     * An empty or null msg returns false for any code, so (10114, "") gives false.
     */
    fun isCaptchaErrorCode(code: Int, msg: String?): Boolean {
        return if (TextUtils.isEmpty(msg)) {
            false
        } else when (code) {
            // 图形验证码错误
            10114 -> true
            // 登录验证码失效
            24001 -> true
            else -> false
        }
    }

    fun loginErrorAction(activity: BaseAccountSdkActivity, msg: String?) {
        val errorMessage =
            msg ?: activity.getString(R.string.accountsdk_login_request_error)
        // Full-screen scenes get a centred toast; every other scene type uses the plain toast.
        if (sceneType == SceneType.FULL_SCREEN) {
            activity.toastOnUIThreadCenter(errorMessage)
        } else {
            activity.toastOnUIThread(errorMessage)
        }
    }

    fun loginErrorAction(activity: BaseAccountSdkActivity, metaBean: AccountApiResult.MetaBean?) {
        loginErrorAction(activity, metaBean?.msg)
    }
}
