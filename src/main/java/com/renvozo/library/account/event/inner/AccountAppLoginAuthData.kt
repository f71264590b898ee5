package com.renvozo.library.account.event.inner

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

/**
 * 用于此 AccountSdk 的 app 登录 AccountSdk 的信息
 *
 */
internal data class AccountAppLoginAuthData(
    val id: Int,
    val loginMethod: String,
    val loginPlatform: String,
    val platform: String,
    val response: AccountSdkLoginSuccessBean
)
