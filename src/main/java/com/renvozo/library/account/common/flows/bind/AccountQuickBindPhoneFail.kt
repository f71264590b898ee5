/*
 * Reacts to failed phone binds in the one-tap bind flow by showing dialogs that steer the user to
 * another way forward. showChangeBindWayDialog counts failures and only toasts until the limit is
 * passed, then shows a dialog that opens the SMS bind page. onFail builds a dialog comparing the
 * account already using the phone with the current one, offering either association through
 * assocPhoneFlow or SMS bind and switching accounts. Association results come back to this
 * instance through handle. All dialog work runs on the activity's UI thread and is skipped once
 * the activity is finishing.
 */
package com.renvozo.library.account.common.flows.bind

import android.view.View

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.common.flows.assoc.AccountAssocPhoneFlow
import com.renvozo.library.account.common.flows.assoc.AccountAssocResultHandler
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent
import com.renvozo.library.account.event.inner.AccountUnbindAccountEvent
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkBaseDialog
import com.renvozo.library.account.widget.AccountSdkBindPhoneNewDialog
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog

import org.greenrobot.eventbus.EventBus

/**
 * 一键登陆并绑定手机检测手机环节
 */
class AccountQuickBindPhoneFail(
    private val sceneType: SceneType,
    private val bindUIMode: BindUIMode,
    private val activity: BaseAccountSdkActivity,
    private val assocPhoneFlow: AccountAssocPhoneFlow
) : AccountBindPhoneFail, AccountAssocResultHandler {
    /**
     * Counts calls to showChangeBindWayDialog for the life of this instance; it is only ever
     * incremented here.
     */
    private var errorCount = 0
    /**
     * Holds the dialog from the latest onFail call, so every click handler and handle dismiss
     * whichever dialog is current.
     */
    private var mAccountSdkBindDialog: AccountSdkBaseDialog? = null

    /**
     * Built lazily on the first call past the error limit and reused afterwards.
     */
    private var prepareTokenFailDialog: AccountSdkLoginBaseDialog? = null

    override fun showChangeBindWayDialog(
        errorMessage: String?,
        accountSdkBindDataBean: AccountSdkBindDataBean
    ) {
        // With MAX_ERROR_COUNT = 2, calls one and two only toast the message; the third and every
        // later call falls through to the dialog.
        errorCount++
        if (errorCount <= MAX_ERROR_COUNT) {
            // A null message produces no toast, but the call still counts toward the limit.
            errorMessage?.let { activity.toastOnUIThread(it) }
            return
        }
        // The dialog must be created and shown on the UI thread, so the work is posted there.
        activity.runOnUiThread {
            // Showing a dialog on a finishing activity can fail, so nothing is shown then.
            if (activity.isFinishing) {
                return@runOnUiThread
            }

            // Because the dialog is built once, its sure button keeps the bind data from the call
            // that built it.
            if (prepareTokenFailDialog == null) {
                prepareTokenFailDialog = AccountSdkLoginBaseDialog.Builder(activity)
                    .setCancelableOnTouch(false)
                    .setTitle(activity.getString(R.string.accountsdk_login_dialog_title_only_zh))
                    .setContent(activity.getString(R.string.accountsdk_quick_bind_fail_dialog_content))
                    .setCancel(activity.getString(R.string.accountsdk_cancel_only_zh))
                    .setSure(activity.getString(R.string.accountsdk_bind_phone_buttom_only_zh))
                    .setHorizontalButtonLayout(true)
                    .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                        // Cancel only closes the dialog and leaves the user on the current screen.
                        override fun onCancelClick() {
                            prepareTokenFailDialog?.dismiss()
                        }

                        // Confirm leaves this dialog for the SMS bind page, then closes it.
                        override fun onSureClick() {
                            AccountQuickBindPhoneFlow.goToSmsBindPage(
                                activity,
                                sceneType,
                                bindUIMode,
                                accountSdkBindDataBean
                            )
                            prepareTokenFailDialog?.dismiss()
                        }

                        override fun onOtherClick() {
                        }
                    })
                    .create()
            }
            // Shown on every call past the limit, whether freshly built or reused.
            prepareTokenFailDialog?.show()

        }
    }

    /**
     * Shows nothing when bean is null; otherwise uses the registration response inside bean to
     * fill the dialog.
     */
    override fun onFail(
        securityPhone: String,
        params: Map<String, String>,
        bean: AccountSdkIsRegisteredBean?,
        accountSdkBindDataBean: AccountSdkBindDataBean,
        listener: AccountOnForceBindPhoneListener
    ) {
        bean?.run {
            activity.runOnUiThread {
                if (activity.isFinishing) {
                    return@runOnUiThread
                }
                val builder = AccountSdkBindPhoneNewDialog.Builder(activity)
                // Association is offered only when the global switch is on and the mode is
                // IGNORE_AND_BIND; with the switch on but any other mode, the else branch runs.
                val allowAssocBindType = MTAccount.getEnableBindingPhoneAllowAssoc() && bindUIMode == BindUIMode.IGNORE_AND_BIND
                // Association branch: confirm associates the phone, the other button falls back to
                // SMS bind.
                if (allowAssocBindType) {//此方式就要显示选择器
                    builder.setContentText(activity.getString(R.string.the_phone_number_of_the_following_account, securityPhone))
                        .setSubTitle(activity.getString(R.string.it_can_only_be_used_as_the_verification_phone_number))
                        .setConfirmText(activity.getString(R.string.continue_str))
                        .setOtherText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                        .setConfirmOnClick(View.OnClickListener {
                            // Reports a statistics event before association starts.
                            AccountStatisApi.requestStatics(sceneType, "13", "2", "C13A2L3S2")
                            // Passes this instance as the result handler, so the outcome arrives
                            // in handle; the dialog stays open until then.
                            assocPhoneFlow.assoc(accountSdkBindDataBean, false, params, this@AccountQuickBindPhoneFail)
                        })
                        .setOtherOnClick(View.OnClickListener {
                            AccountStatisApi.requestStatics(sceneType, "13", "2", "C13A2L3S1")
                            mAccountSdkBindDialog?.dismiss()
                            AccountQuickBindPhoneFlow.goToSmsBindPage(activity, sceneType, bindUIMode, accountSdkBindDataBean)
                        })
                        .setShowLoginHistory(true)

                    // Reports that the association variant of the dialog was displayed.
                    AccountStatisApi.requestStatics(sceneType, "13", "1", "C13A1L3")

                } else { // 不支持直接关联
                    // Reports that the non-association variant was displayed; here confirm goes to
                    // SMS bind and the other button leaves the current account.
                    AccountStatisApi.requestStatics(sceneType, "13", "1", "C13A1L2")
                    builder.setContentText(activity.getString(R.string.account_sdk_the_phone_is_bind, securityPhone))
                        .setSubTitle(activity.getString(R.string.unable_to_bind_it_to_the_current_account))
                        .setConfirmText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                        .setOtherText(activity.getString(R.string.account_sdk_unbind_history_account))
                    // The other button closes the dialog before switching accounts.
                    builder.setOtherOnClick(View.OnClickListener { v ->
                        AccountStatisApi.requestStatics(sceneType, "13", "2", "C13A2L2S2")
                        mAccountSdkBindDialog?.dismiss()
                        // Without login data the current account is logged out and a login-other
                        // event is posted; with login data a same-account event is published, an
                        // SMS login page opens and an unbind event is posted.
                        if (accountSdkBindDataBean.loginData.isNullOrEmpty()) {
                            // 没有登录数据时，直接登出当前账号
                            MTAccount.logout(1, sceneType, null)
                            EventBus.getDefault().post(AccountSdkLoginOtherEvent())
                        } else {
                            // 通知已登出，并打开短信登录页
                            MTAccount.subscribe().value = AccountLiveEvent(AccountLiveEvent.EVENT_SAME_ACCOUNT_LOGIN, false)
                            // FULL_SCREEN opens the full-screen SMS login; any other scene type
                            // opens the half-screen variant.
                            if (SceneType.FULL_SCREEN == sceneType) {
                                AccountSdkLoginSmsActivity.start(activity, LoginSession(LoginBuilder(UI.FULL_SCREEN)))
                            } else {
                                AccountSdkLoginScreenSmsActivity.start(activity, LoginSession(LoginBuilder(UI.HALF_SCREEN)))
                            }
                            // Posted after the login page is started, so subscribers see it once
                            // navigation has begun.
                            EventBus.getDefault().post(AccountUnbindAccountEvent())
                        }
                    }
                    ).setConfirmOnClick(View.OnClickListener {
                        AccountStatisApi.requestStatics(sceneType, "13", "2", "C13A2L2S1")
                        mAccountSdkBindDialog?.dismiss()
                        AccountQuickBindPhoneFlow.goToSmsBindPage(activity, sceneType, bindUIMode, accountSdkBindDataBean)
                    })
                }

                // History user and current user come from the registration response, so the dialog
                // shows both accounts side by side.
                mAccountSdkBindDialog = builder.setHistoryUser(response.user)
                    .setCurrentUser(response.current_user)
                    .setCancelStr(activity.getString(R.string.accountsdk_cancel))
                    .setCancelableOnTouch(false)
                    .setCancelableOnTouch(false)
                    .setCancelOnClick(View.OnClickListener {
                        // Cancel closes the dialog and reports the statistics event that matches
                        // the branch chosen above.
                        mAccountSdkBindDialog?.dismiss()
                        if (allowAssocBindType) {
                            AccountStatisApi.requestStatics(sceneType, "13", "2", "C13A2L3S3")
                        } else {
                            AccountStatisApi.requestStatics(sceneType, "13", "2", "C13A2L2S3")
                        }
                    }).create()
                mAccountSdkBindDialog?.show()
            }
        }

    }

    /**
     * Receives the association result started from the onFail dialog.
     */
    override fun handle(state: Int, accountSdkBindDataBean: AccountSdkBindDataBean?) {
        // Only state 201 with non-null data opens the SMS bind page; every other result just
        // closes the dialog.
        if (state == 201 && accountSdkBindDataBean != null) {
            AccountQuickBindPhoneFlow.goToSmsBindPage(activity, sceneType, bindUIMode, accountSdkBindDataBean)
        }
        // Runs for every state, so the bind dialog never outlives the association result.
        mAccountSdkBindDialog?.dismiss()

    }

    /**
     * Sets how many failures only toast before the change-bind dialog appears.
     */
    companion object {
        /**
         * 最大失败次数
         */
        private const val MAX_ERROR_COUNT = 2
    }

}
