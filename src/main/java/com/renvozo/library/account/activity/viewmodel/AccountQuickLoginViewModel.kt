/*
 * Runs the carrier quick-login flow: it fetches an operator token, exchanges it for an account
 * login, and reacts to failures. The caller gets the BaseToken from getToken through LiveData and
 * passes it to quickLogin. quickLogin calls AccountLoginModel in viewModelScope. Success goes to
 * the inherited handleLoginSuccess. Failure is logged, the factory session is ended, and
 * handleLoginFail gets the error; if it does not take over, showSwitchLoginMethod runs. The
 * errorNum counter is kept across calls and decides when the toast becomes a dialog that offers
 * another login method.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.OnTokenCallback
import com.renvozo.library.account.quicklogin.QuickLogin
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.launch
import java.util.HashMap

class AccountQuickLoginViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    private val quickLoginModel = AccountLoginModel(application)

    /**
     * Counts quick-login failures that handleLoginFail did not handle; nothing here resets it, so
     * it lasts as long as the ViewModel.
     */
    private var errorNum = 0

    /**
     * 获取[BaseToken], 获取失败则结果为null
     *
     * @see QuickLogin.getToken
     *
     * @param activity [BaseAccountSdkActivity]
     * @param mobileOperator 运营商类型
     * @param screenType 统计用字段，页面类型
     *
     * @return [LiveData]<[BaseToken]>
     */
    fun getToken(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        screenType: String
    ): LiveData<BaseToken> {
        // A new LiveData for each call, so an observer sees only this request's token; it stays
        // unset until the operator callback fires.
        val tokenResult = MutableLiveData<BaseToken>()

        // Only the failure callback dismisses this dialog; on success this method leaves it
        // showing.
        activity.showLoadingDialog()

        QuickLoginFactory.get(mobileOperator)
            .getToken(
                getApplication(),
                object : OnTokenCallback<BaseToken> {
                    override fun onComplete(operator: MobileOperator, result: BaseToken) {
                        // LiveData.setValue must run on the main thread, so the operator callback
                        // is expected to arrive there.
                        tokenResult.value = result
                    }

                    override fun onFailed(operator: MobileOperator) {
                        activity.dismissLoadingDialog()
                        // Null is the failure signal, so observers must check for it before
                        // calling quickLogin.
                        tokenResult.value = null
                    }
                },
                screenType,
                ScreenName.QUICK
            )

        return tokenResult
    }

    /**
     * 快捷登录。失败的时候，显示提示信息或者的判断是否跳转到短信验证登录
     *
     * @param activity [BaseAccountSdkActivity]
     * @param mobileOperator 运营商类型
     * @param baseToken 快捷登录[BaseToken]
     * @param captchaSigned 验证码相关字段
     * @param onDialogItemClick [AccountSdkLoginBaseDialog.OnDialogItemClick] 失败弹窗的点击事件
     */
    fun quickLogin(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        baseToken: BaseToken,
        captchaSigned: String?,
        onDialogItemClick: AccountSdkLoginBaseDialog.OnDialogItemClick
    ) {
        // Each call, including a captcha retry, launches its own coroutine, which is cancelled
        // when the ViewModel is cleared.
        viewModelScope.launch {
            activity.showLoadingDialog()

            val result = quickLoginModel.quickLogin(baseToken, captchaSigned)

            if (result.isSuccessful()) {
                // The response!! assumes a successful result always carries a response; the login
                // method is reported as "quick" with both the statistics name and the display name
                // of the operator.
                handleLoginSuccess(
                    activity,
                    "quick",
                    MobileOperator.getStaticsOperatorName(mobileOperator),
                    mobileOperator.operatorName,
                    result.response!!
                )
            } else {
                // Logged before any recovery, so every failed attempt, including ones later
                // retried with a captcha, is counted with the server's error code.
                AccountAnalytics.analyticsLoginResult(
                    sceneType = sceneType,
                    screenName = getScreenName(),
                    loginMethod = "quick",
                    loginPlatform = MobileOperator.getStaticsOperatorName(mobileOperator),
                    errorCode = result.meta.code
                )

                QuickLoginFactory.logOut()

                // Passes area code "86" and no phone number. When a captcha is needed, the lambda
                // reruns quickLogin with the same token and the signed captcha. The returned
                // boolean decides whether the switch prompt below runs.
                val success = handleLoginFail(
                    activity,
                    result.meta,
                    "86",
                    "",
                    null
                ) { captcha, _ ->
                    quickLogin(
                        activity,
                        mobileOperator,
                        baseToken,
                        AccountSdkLoginUtil.getCaptchaSigned(captcha),
                        onDialogItemClick
                    )
                }

                // 切换其他登录方式弹窗
                if (!success) {
                    showSwitchLoginMethod(activity, onDialogItemClick)
                }
            }

            // Runs after both branches; a captcha retry opens and closes its own loading dialog in
            // its coroutine.
            activity.dismissLoadingDialog()

        }
    }

    /**
     * 快捷登录错误时提示，失败多次后弹窗提示切换短信验证码登录方式
     */
    fun showSwitchLoginMethod(
        activity: BaseAccountSdkActivity,
        onDialogItemClick: AccountSdkLoginBaseDialog.OnDialogItemClick
    ) {

        // Incremented before the check, so failures one and two show a toast and the third and
        // every later one show the dialog.
        errorNum++

        if (errorNum < 3) {
            activity.toastOnUIThreadCenter(activity.resources.getString(R.string.accountsdk_login_quick_error))
            return
        }

        // The dialog cannot be dismissed by touching outside it, so the user must press cancel or
        // switch; both clicks go to onDialogItemClick.
        val dialog = AccountSdkLoginBaseDialog.Builder(activity as Context)
            .setCancelableOnTouch(false)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            .setContent(activity.getString(R.string.accountsdk_login_quick_dialog_content))
            .setCancel(activity.getString(R.string.accountsdk_cancel_zh))
            .setSure(activity.getString(R.string.accountsdk_login_quick_dialog_sure_zh))
            .setHorizontalButtonLayout(true)
            .setItemClick(onDialogItemClick)
            .create()
        dialog.show()
    }

    override fun getScreenName(): ScreenName = ScreenName.QUICK

    /**
     * Picks a statistics event by platform kind and by whether this login registered a new
     * account. A third-party platform sends a map holding "platform" and, when the platform is
     * non-empty, "value" as HasPhone or NoPhone: C2A3L1 on registration, C2A3L2 otherwise. Any
     * other platform is treated as an operator and sends its statistics name: category "11" with
     * C11A3L1 on registration, "10" with C10A3L1 otherwise.
     */
    override fun loginSuccessStatistics(
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val hasPhone =
            if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) "HasPhone" else "NoPhone"

        val data: MutableMap<String, String> = HashMap()

        if (platform.isNotEmpty()) {
            data["value"] = hasPhone
        }

        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            data["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    data
                )
            } else {
                AccountStatisApi.requestStatics(
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    data
                )
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    sceneType,
                    "11",
                    "3",
                    "C11A3L1",
                    MobileOperator.getStaticsOperatorName(platform)
                )
            } else {
                AccountStatisApi.requestStatics(
                    sceneType,
                    "10",
                    "3",
                    "C10A3L1",
                    MobileOperator.getStaticsOperatorName(platform)
                )
            }
        }
    }
}
