/*
 * Carries an account switch's activity, platform, login data and subscriber id; the four flags
 * start false and are set after construction.
 */
package com.renvozo.library.account.event

import android.app.Activity

/**
 * 全局监听是否有切换
 */
class MTSwitchAccountEvent(
    val activity: Activity?,
    val platform: String?,
    val loginData: String,
    val subscribeId: String?
) {

    var login = false
    var register = false
    var web = false
    var needImproveUserProfile = false
}
