package com.renvozo.library.account.event

/**
 * 登录融合页面被关闭的事件
 */
@Deprecated(message = "统一修改为 AccountSdkActivityFinishEvent 接收事件")
class AccountSdkLoginActivityFinishEvent
