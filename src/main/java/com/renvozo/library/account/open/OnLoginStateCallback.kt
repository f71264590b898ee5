/*
 * Reports a login outcome as either the success bean or an exception; both methods must be
 * implemented.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

interface OnLoginStateCallback {
    fun success(result: AccountSdkLoginSuccessBean)
    fun error(e: Exception)
}
