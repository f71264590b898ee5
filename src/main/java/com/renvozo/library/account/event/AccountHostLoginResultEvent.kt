package com.renvozo.library.account.event

/**
 * 用于此 AccountSdk 的 app 登录 AccountSdk 的接收结果
 *
 */
data class AccountHostLoginResultEvent(val code: Int = SUCCESS, val message: String?) {

    companion object {
        /**
         * The default code means success; failures must pass some other code.
         */
        const val SUCCESS = 0
    }

}
