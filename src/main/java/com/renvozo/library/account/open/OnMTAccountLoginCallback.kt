package com.renvozo.library.account.open

import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent

/**
 * Only onFail must be implemented; the success methods default to no-ops.
 * MTAccountLoginEventBusImpl calls exactly one per registration.
 */
interface OnMTAccountLoginCallback {
    /**
     * 登录成功后回调
     *
     * @param event 登录成功事件
     */
    fun onLoginSuccess(event: AccountSdkLoginSuccessEvent) {}

    /**
     * 注册成功后回调
     *
     * @param event 注册成功事件
     */
    fun onRegisterSuccess(event: AccountSdkRegisterEvent) {}

    /**
     * 登录回调发生异常的处理
     *
     * @param exception 异常
     */
    fun onFail(exception: Exception)
}
