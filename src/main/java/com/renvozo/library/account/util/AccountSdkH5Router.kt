/*
 * Builds web routes for the account-appeal, login-protection and phone-unavailable flows, and
 * either opens them in the account web activities or returns them as strings for callers to open.
 */
package com.renvozo.library.account.util

import android.app.Activity
import android.text.TextUtils
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.AccountSdkWebViewAdjustActivity
import com.renvozo.library.account.open.MTAccount
import kotlin.jvm.JvmStatic

object AccountSdkH5Router {

    /**
     * 跳转到账号申诉界面
     * @param appealBy 由谁发起申诉，1:自行申诉，2:他人代申诉
     * @param appealScene 申诉场景，1:安全保护申诉，2:账号信息申诉（修改手机号，解绑手机号）
     * @param userName 要申诉用户的昵称或手机号
     */
    @JvmStatic
    fun jumpToAccountAppeal(
        activity: Activity,
        appealBy: Int = 1,
        appealScene: Int = 2,
        uid: String?,
        userName: String?
    ) {
        // uid and screen_name are appended only when non-empty. Example: appealBy 1, appealScene
        // 2, uid "42" and userName null give ...&appeal_by=1&appeal_scene=2&uid=42.
        var url = "#/client/dispatch?action=account_appeal&appeal_by=$appealBy&appeal_scene=$appealScene"
        if (!TextUtils.isEmpty(uid)) {
            url += "&uid=$uid"
        }
        if (!TextUtils.isEmpty(userName)) {
            url += "&screen_name=$userName"
        }

        // The whole route goes in the last argument with null before it, unlike
        // jumpToLoginLimitPage, which passes the path and the extra query separately.
        AccountSdkWebViewAdjustActivity.startAccountFunction(
            activity,
            MTAccount.getHostClientId(),
            null,
            url
        )
    }

    /**
     * 登录保护相关跳转
     * @param activity 启动 [AccountSdkWebViewActivity] 的Activity
     */
    @JvmStatic
    fun jumpToLoginLimitPage(activity: Activity, sid: String) {
        // The sid is appended to the extra query passed as the last argument.
        val params =
            "&type=device-limited&sid=$sid"
        AccountSdkWebViewActivity.startAccountFunction(
            activity,
            MTAccount.getHostClientId(),
            "/index.html#/client/dispatch?action=login_protect_verify",
            params
        )
    }

    /**
     * 手机不可用，去修改手机号
     */
    @JvmStatic
    fun getPhoneUnavailableForChangePhone(): String {
        // The two phone-unavailable routes differ only in op_type.
        return "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=5"
    }

    /**
     * 手机不可用，去解绑手机号
     */
    @JvmStatic
    fun getPhoneUnavailableForUnbindPhone(): String {
        return "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=15"
    }
}
