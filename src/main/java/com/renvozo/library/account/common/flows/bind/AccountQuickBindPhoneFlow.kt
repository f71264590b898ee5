/*
 * Runs the one-tap phone binding flow: it asks the server whether the phone is already registered,
 * then binds at once, hands the conflict to `fail`, or shows an error dialog. The order is
 * checkPhoneIsRegistered, then handleCheckPhoneRegisterResult, then bind, then handleBindResult.
 * Each network callback switches to the UI thread and does nothing if the activity is finishing.
 * On a successful bind it either logs in as the bound account or refreshes the current user's
 * phone. It then posts a result event, notifies live-data subscribers, finishes the flow's
 * activity and calls back the bind page's web view.
 */
package com.renvozo.library.account.common.flows.bind

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.api.impl.AccountQuickBindPhoneApiImpl
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.util.AccountSdkBindVerifyPhoneUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import org.greenrobot.eventbus.EventBus

/**
 * `fail` receives every case the flow does not handle itself: request errors, parse errors and an
 * already-registered phone.
 */
class AccountQuickBindPhoneFlow(
        val activity: BaseAccountSdkActivity,
        val sceneType: SceneType,
        val bindUIMode: BindUIMode,
        val fail: AccountBindPhoneFail
) : AccountBindPhoneFlow {

    companion object {
        /**
         * Shared by all instances; bind sends its requests through this object.
         */
        private val api = AccountQuickBindPhoneApiImpl()

        @JvmStatic
        fun showPhoneSameOldAndNewDialog(accountSdkActivity: BaseAccountSdkActivity, content: String, block: () -> Unit) {
            accountSdkActivity.runOnUiThread {
                val dialog: AccountSdkLoginBaseDialog? = AccountSdkLoginBaseDialog.Builder(accountSdkActivity).setContent(content).setSure(accountSdkActivity.getString(R.string.accountsdk_sure)).showCancelButton(false).setCancelableOnTouch(false).setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                    override fun onSureClick() {
                        block()
                    }

                    override fun onCancelClick() {
                    }

                    override fun onOtherClick() {
                    }
                }).create()
                dialog?.show()
            }
        }

        /**
         * Picks the SMS bind screen. Full-screen scenes start the bind activity with the data
         * bean. A host that implements OnFragmentTransaction gets a dialog fragment pushed into
         * it. Any other host starts the dialog activity, which receives only the UI mode and not
         * the bean.
         */
        fun goToSmsBindPage(activity: BaseAccountSdkActivity, sceneType: SceneType, bindUIMode: BindUIMode, accountSdkBindDataBean: AccountSdkBindDataBean) {
            if (sceneType == SceneType.FULL_SCREEN) {
                AccountSdkBindActivity.start(activity, accountSdkBindDataBean, null, bindUIMode)
            } else if (activity is OnFragmentTransaction) {
                val fragment: Fragment = NormalBindPhoneDialogFragment.newInstance(bindUIMode, accountSdkBindDataBean)
                activity.openNewFragment(fragment)
            } else {
                AccountSdkBindPhoneDialogActivity.startActivity(activity, bindUIMode)
            }
        }
    }

    /**
     * Shows the loading dialog before the request. The exception path closes it here, while the
     * response path leaves closing it to handleCheckPhoneRegisterResult.
     */
    override fun checkPhoneIsRegistered(securityPhone: String, params: MutableMap<String, String>, accountSdkBindDataBean: AccountSdkBindDataBean) {
        AccountSdkLog.d("checkPhoneIsRegistered : $accountSdkBindDataBean $params")
        AccountSdkWidgetManager.showLoadingDialog(activity)
        AccountSdkBindVerifyPhoneUtil.loginDataAction(accountSdkBindDataBean.platform, accountSdkBindDataBean.loginData)
        AccountQuickBindPhoneApiImpl().checkPhoneIsRegistered(params, object : TextResponseCallback() {
            override fun onException(httpRequest: HttpRequest, e: Exception) {
                activity.runOnUiThread {
                    // Skipping a finishing activity keeps the code from touching dialogs or toasts
                    // of a screen that is being torn down.
                    if (!activity.isFinishing) {
                        AccountSdkWidgetManager.closeLoadingDialog(activity)
                        activity.toastOnUIThread(activity.getString(R.string.accountsdk_login_request_error))
                    }
                }
            }

            override fun onResponse(statusCode: Int, headers: Map<String, List<String>>, text: String) {
                activity.runOnUiThread {
                    if (!activity.isFinishing) {
                        handleCheckPhoneRegisterResult(securityPhone, statusCode, text, params, accountSdkBindDataBean)
                    }
                }
            }
        })
    }

    /**
     * Checks run in order: a non-200 status or unparsable JSON shows the change-bind-way dialog
     * with the generic error. A meta code of 0 with no response shows that dialog with no message.
     * An is_registered of 0 binds without force. Any other is_registered value goes to
     * fail.onFail. For example, is_registered = 1 closes the loading dialog and lets `fail` offer
     * a force bind, which calls bind(params, true, ...).
     */
    internal fun handleCheckPhoneRegisterResult(securityPhone: String, code: Int, result: String?, params: MutableMap<String, String>, accountSdkBindDataBean: AccountSdkBindDataBean) {
        if (code != 200) {
            AccountSdkWidgetManager.closeLoadingDialog(activity)
            fail.showChangeBindWayDialog(activity.resources.getString(R.string.accountsdk_login_request_error), accountSdkBindDataBean)
            return
        }
        val bean = AccountSdkJsonUtil.fromJson(result, AccountSdkIsRegisteredBean::class.java)
        if (bean == null) {
            AccountSdkWidgetManager.closeLoadingDialog(activity)
            fail.showChangeBindWayDialog(activity.resources.getString(R.string.accountsdk_login_request_error), accountSdkBindDataBean)
            return
        }
        val meta = bean.meta
        if (meta != null && meta.code == 0) {
            val response = bean.response
            if (response == null) {
                AccountSdkWidgetManager.closeLoadingDialog(activity)
                fail.showChangeBindWayDialog(null, accountSdkBindDataBean)
            } else {
                // The loading dialog stays open on this path; bind shows it again and closes it
                // when the bind request returns.
                if (response.is_registered == 0) {
                    bind(params,false, accountSdkBindDataBean)
                } else {
                    AccountSdkWidgetManager.closeLoadingDialog(activity)
                    AccountSdkLog.d("checkPhoneIsRegistered2 : " + params)
                    fail.onFail(securityPhone, params, bean, accountSdkBindDataBean, object : AccountOnForceBindPhoneListener {
                        override fun onForceBindClick() {
                            bind(params, true, accountSdkBindDataBean)
                        }
                    })
                }
            }
        } else {
            AccountSdkWidgetManager.closeLoadingDialog(activity)
            // When the server reports that the old and new phones are the same, its message is
            // shown, and confirming it moves the user to the SMS bind page.
            if (meta != null && AccountSdkHttpCode.BIND_ERROR_SAME_OLD_TO_PHONE == meta.code) {
                showPhoneSameOldAndNewDialog(activity, meta.msg) {
                    goToSmsBindPage(activity, sceneType, bindUIMode, accountSdkBindDataBean)
                }
            } else {
                // If meta is missing or its message is empty, only the loading dialog is closed
                // and the user sees nothing more.
                if (!TextUtils.isEmpty(meta?.msg)) {
                    fail.showChangeBindWayDialog(meta?.msg, accountSdkBindDataBean)
                }
            }
        }
    }

    /**
     * Runs on the UI thread from bind's callback. A non-200 status shows a toast. Unparsable JSON
     * and a missing meta both return silently. A non-zero meta code shows the server message if
     * there is one. Only meta code 0 reaches the success steps below.
     */
    internal fun handleBindResult(code: Int, result: String?, params: MutableMap<String, String>, accountSdkBindDataBean: AccountSdkBindDataBean) {
        if (code != 200) {
            activity.toastOnUIThread(activity.resources.getString(R.string.accountsdk_login_request_error))
            return
        }
        val bean = AccountSdkJsonUtil.fromJson(result, AccountSdkLoginResponseBean::class.java) ?: return
        val meta = bean.meta
        if (meta != null) {
            if (meta.code != 0) {
                if (meta.msg != null) {
                    activity.toastOnUIThread(meta.msg)
                }
                return
            }

            // The statistics platform comes from "staticsPlatform" and falls back to "platform";
            // it is null if neither key is present.
            val staticsPlatform = params["staticsPlatform"] ?: params["platform"]
            AccountStatisApi.requestStatics(sceneType, "13", "3", "C13A3L1", staticsPlatform)
            val oldUserId = MTAccount.getUserId()
            val accountSdkLoginSuccessBean = AccountSdkJsonUtil.fromJson(accountSdkBindDataBean.loginData, AccountSdkLoginSuccessBean::class.java)
            // Logs in as the bound account when nobody is logged in, or when the uid in loginData
            // differs from the current user id. For example, current user "100" and uid 200 take
            // the login path, while uid 100 only refreshes the phone. If loginData cannot be
            // parsed and someone is logged in, the refresh path is taken.
            if (!MTAccount.isLogin() || (accountSdkLoginSuccessBean != null && !TextUtils.equals(oldUserId, accountSdkLoginSuccessBean.uid.toString()))) {
                val response = bean.response
                // A webview_token from loginData is copied into the response only when the
                // response has none of its own, so a server-sent token always wins.
                if (!accountSdkLoginSuccessBean?.webview_token.isNullOrEmpty()) {
                    if (response.webview_token.isNullOrEmpty()) {
                        response.webview_token = accountSdkLoginSuccessBean?.webview_token
                    }
                }
                AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, accountSdkBindDataBean.platform, AccountSdkJsonUtil.toJson(response), false)
            } else {
                AccountSdkRefreshUserUtil.refreshBindPhone(bean.response.user.phoneCc, bean.response.user.phone)
            }
            // The same event goes to EventBus subscribers and, on the UI thread, to the account
            // live data before the activity it carries is finished.
            val data = AccountSdkBindPhoneResultEvent(activity, AccountSdkBindPhoneResultEvent.FLOW_BIND, true)
            EventBus.getDefault().post(data)
            activity.runOnUiThread {
                val subscriber = MTAccount.subscribe()
                subscriber.value = AccountLiveEvent(AccountLiveEvent.EVENT_BIND_SUCCESS, data)
                data.finishActivity()
            }

            // Country code 0 and an empty phone are sent to the web view when the bind response
            // carries no user.
            var countryCode = 0
            var phoneNumber = ""
            val user = bean.response?.user
            if (user != null) {
                countryCode = user.phoneCc
                phoneNumber = user.phone
            }
            // The JS callback runs only if the bind activity's web view reference still resolves,
            // and it is posted to run on the web view's own thread.
            val webView = AccountSdkBindActivity.mWebView?.get()
            if (webView != null) {
                val jsData = AccountSdkJsFunBindPhone.getCallbackBindJsData(countryCode, phoneNumber)
                webView.post {
                    webView.loadUrl(jsData)
                }
            }
        }
    }

    /**
     * Sends the bind request, forced or not, with the same params used for the registration check.
     * Both callbacks clear the pre-fetched phone before switching to the UI thread, then close the
     * loading dialog that checkPhoneIsRegistered or this method opened.
     */
    private fun bind(params: MutableMap<String, String>, forceBindPhone: Boolean, accountSdkBindDataBean: AccountSdkBindDataBean) {
        AccountSdkWidgetManager.showLoadingDialog(activity)
        api.bindNow(forceBindPhone, params, object : TextResponseCallback() {
            override fun onException(httpRequest: HttpRequest?, e: Exception?) {
                // The pre-fetched phone is cleared on failure as well as on success.
                QuickLoginFactory.clearPreGetPhone()
                activity.runOnUiThread {
                    if (!activity.isFinishing) {
                        AccountSdkWidgetManager.closeLoadingDialog(activity)
                        activity.toastOnUIThread(activity.getString(R.string.accountsdk_login_request_error))
                    }
                }
            }

            override fun onResponse(statusCode: Int, headers: MutableMap<String, MutableList<String>>?, text: String?) {
                QuickLoginFactory.clearPreGetPhone()
                activity.runOnUiThread {
                    if (!activity.isFinishing) {
                        AccountSdkWidgetManager.closeLoadingDialog(activity)
                        handleBindResult(statusCode, text, params, accountSdkBindDataBean)
                    }
                }
            }

        })
    }

}
