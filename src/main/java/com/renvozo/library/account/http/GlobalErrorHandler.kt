/*
 * Decides whether an account error code is handled centrally. On a BaseAccountSdkActivity, the
 * frequent-login and wrong-verification-code codes are passed to
 * AccountSdkCaptchaUtil.captchaAction, and its result is returned. Every other code closes any
 * captcha dialog and returns false.
 */
package com.renvozo.library.account.http

import android.app.Activity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkHttpCode

/**
 * 全局异常处理类
 */
object GlobalErrorHandler {
    /**
     * 处理返回统一的错误码等
     * @param code 错误码
     * @param msg 消息提示
     * @param activity 当前页面
     * @param listener 需要显示验证码弹窗时的回调
     * @return 返回数值为 true ，表示是统一处理的code，其他错误码需要调用端自己处理。
     * 返回数值为 false，调用端根据逻辑处理接口返回结果
     */
    @JvmStatic
    fun handleResponse(code: Int, msg: String?, activity: Activity?, listener: AccountSdkCaptchaUtil.OnNewRequestListener): Boolean {
        // Any other Activity, including null, gets false without the dialog being touched, so the
        // caller handles the code itself.
        if (activity !is BaseAccountSdkActivity) {
            return false
        }
        return when (code) {
            // 需要显示验证码的错误码
            AccountSdkHttpCode.LOGIN_ERROR_CODE_FREQUENT, AccountSdkHttpCode.LOGIN_ERROR_CODE_VERIFY_CODE_ERROR -> {
                AccountSdkCaptchaUtil.captchaAction(activity, code, msg, null, listener)
            }
            else -> {
                activity.dismissCaptchaDialog()
                false
            }
        }
    }
}
