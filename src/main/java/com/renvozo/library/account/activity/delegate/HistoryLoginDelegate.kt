/*
 * Logs in a saved history user with their device password, and offers phone login as the other
 * route. login builds an oauth request and hands it to AccountOauthApi. On success, it reports a
 * statistic labelled by whether the response carries a phone. On error 43001, it shows a
 * one-button dialog on the UI thread, and that dialog's confirm button passes the user back
 * through HistoryLoginDelegateCallBack. screenType chooses both the statistic scene and the full-
 * or half-screen UI used by loginOther.
 */
package com.renvozo.library.account.activity.delegate

import androidx.fragment.app.Fragment

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.api.AccountOauthApi
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog

class HistoryLoginDelegate(
    private val activity: BaseAccountSdkActivity,
    private val screenType: SceneType,
    val category: String,
    val label: String,
    private val callback: HistoryLoginDelegateCallBack
) {

    /**
     * Only FULL_SCREEN maps to the full-screen UI; every other scene type falls back to
     * HALF_SCREEN.
     */
    private fun getUIScreenType(): UI {
        return if (screenType == SceneType.FULL_SCREEN) UI.FULL_SCREEN else UI.HALF_SCREEN
    }

    interface HistoryLoginDelegateCallBack {
        fun onDevicePasswordInvalid(user: AccountSdkUserHistoryBean)
    }

    /**
     * 进行设备号登录
     *
     * @param clearDevicePasswordWhenFail 是否在设备号登录失败后清除本地的设备号
     */
    @JvmOverloads
    fun login(
        user: AccountSdkUserHistoryBean,
        clearDevicePasswordWhenFail: Boolean = true
    ) {
        // The clear-on-fail flag only travels inside the request; this delegate never clears
        // stored data itself.
        val request =
            AccountOauthApi.newDevicePasswordOauthRequest(user, clearDevicePasswordWhenFail)
        // Failures other than 43001 end here silently, with no dialog, statistic or callback; the
        // response can be null even on success and is passed on as is.
        AccountOauthApi.requestOauth(activity, request) { success: Boolean, error: Int, response: AccountSdkLoginResponseBean? ->
            if (success) {
                statistic(response)
            } else if (error == 43001) { // device password no longer valid
                showAccountErrorStatusDialog(user)
            }
        }
    }

    fun loginOther(fragment: Fragment?) {
        // A fresh session is built on each call, and the fragment, which may be null, is forwarded
        // unchanged to the router.
        val loginSession = LoginSession(LoginBuilder(getUIScreenType()))
        AccountSdkLoginRouter.phoneLogin(
            activity, fragment, loginSession, false
        )
    }

    /**
     * 设备号失效错误弹窗
     */
    private fun showAccountErrorStatusDialog(user: AccountSdkUserHistoryBean) {
        // If the activity is already finishing, neither the page statistic nor the dialog is
        // produced.
        if (!activity.isFinishing) {
            // runOnUiThread runs the block at once when already on the main thread, otherwise it
            // posts it there.
            activity.runOnUiThread {
                // The page statistic is recorded for category "15" only, and always before the
                // dialog is built.
                if ("15" == category) {
                    AccountStatisApi.accessPageStatics(category, null, "C15A1L2")
                }
                // The dialog has no cancel button and can be dismissed by touching outside it;
                // only the sure button reaches the callback.
                AccountSdkLoginBaseDialog.Builder(activity)
                    .setCancelableOnTouch(true)
                    .setContent(activity.getString(R.string.accountsdk_history_login_failed_tip))
                    .showCancelButton(false)
                    .setSure(
                        activity.resources.getString(R.string.accountsdk_sure)
                    )
                    .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                        override fun onSureClick() {
                            callback.onDevicePasswordInvalid(user)
                        }

                        override fun onCancelClick() {
                        }

                        override fun onOtherClick() {
                        }
                    })
                    .create().show()
            }
        }
    }

    /**
     * For example, a response that holds a phone is sent with "HasPhone", while a null or
     * phoneless one is sent with "NoPhone".
     */
    private fun statistic(responseBean: AccountSdkLoginResponseBean?) {
        val registeredBefore =
            AccountSdkLoginThirdUtil.hasPhoneOnResponseData(responseBean)
        AccountStatisApi.requestStatics(
            screenType,
            category,
            "3",
            label,
            if (registeredBefore) "HasPhone" else "NoPhone"
        )
    }
}
