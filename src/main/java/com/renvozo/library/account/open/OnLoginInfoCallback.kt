/*
 * Reports the result of a third-party login lookup; both methods have empty default bodies, so
 * implementers override only the ones they need.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

interface OnLoginInfoCallback {

    /**
     * 查询信息成功
     */
    fun onLoginInfoSuccess(bean: AccountSdkLoginSuccessBean) {}

    /**
     * 未查询到第三方渠道登录的信息
     *
     * @param error 异常信息
     */
    fun onLoginInfoFail(error: String) {}
}
