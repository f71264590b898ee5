package com.renvozo.library.account.event.inner

/**
 * 其他SDK的webView显示失败时请求登录
 */
class AccountSdkLoginOtherEvent
