/*
 * Carries a password-free login outcome as an integer; the companion holds four named codes to
 * compare against.
 */
package com.renvozo.library.account.event

/**
 * 免密登录结果
 *
 */
data class AccountAuthLoginResult(val result: Int) {
    companion object {
        const val RESULT_OK = 1
        const val RESULT_CANCEL = 2
        const val RESULT_INVALID = 3
        const val RESULT_FAIL = 4
    }
}
