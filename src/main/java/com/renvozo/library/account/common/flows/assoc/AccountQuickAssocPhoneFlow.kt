/*
 * Runs the one-tap phone association request and turns the server's answer into UI actions. assoc
 * shows a loading dialog and sends params through AccountQuickBindPhoneApiImpl.assocNow. Its
 * callback moves to the UI thread, closes the dialog and, on HTTP 200, passes the body to
 * handleAssocResult. That method branches on meta.code: success either updates the current user or
 * completes a login with the returned data, then notifies the handler, EventBus and the LiveData
 * stream; other codes show a dialog or a toast. The replace-old-phone dialog can call assoc again
 * with allowReplaceOld set to true, so one user action may run the request twice.
 */
package com.renvozo.library.account.common.flows.assoc

import android.text.TextUtils

import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.api.impl.AccountQuickBindPhoneApiImpl
import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.common.flows.bind.AccountQuickBindPhoneFlow
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog

import org.greenrobot.eventbus.EventBus

import java.net.HttpURLConnection

/**
 * 一键关联手机号
 *
 */
class AccountQuickAssocPhoneFlow(
    private val sceneType: SceneType,
    private val bindUIMode: BindUIMode,
    private val activity: BaseAccountSdkActivity
) : AccountAssocPhoneFlow {

    /**
     * handler is called only from the success branch and from the replace-old dialog's buttons;
     * every other outcome ends in a toast, a dialog or nothing at all.
     */
    override fun assoc(
        accountSdkBindDataBean: AccountSdkBindDataBean,
        allowReplaceOld: Boolean,
        params: Map<String, String>,
        handler: AccountAssocResultHandler
    ) {
        AccountSdkWidgetManager.showLoadingDialog(activity)

        val requestListener = object : TextResponseCallback() {

            override fun onResponse(statusCode: Int, headers: Map<String, List<String>>, result: String?) {
                activity.runOnUiThread {
                    // If the activity is already finishing, the response is dropped entirely, and
                    // the loading dialog is not closed either.
                    if (activity.isFinishing) {
                        return@runOnUiThread
                    }
                    AccountSdkWidgetManager.closeLoadingDialog(activity)
                    // Only HTTP 200 bodies are parsed; any other status, even one with a body,
                    // shows only the generic request-error toast.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        handleAssocResult(accountSdkBindDataBean, result, params, handler)
                    } else {
                        activity.toastOnUIThread(activity.activity.resources.getString(R.string.accountsdk_login_request_error))
                    }
                }
            }

            override fun onException(request: HttpRequest, e: Exception) {
                activity.runOnUiThread {
                    if (activity.isFinishing) {
                        return@runOnUiThread
                    }
                    AccountSdkWidgetManager.closeLoadingDialog(activity)
                    activity.toastOnUIThread(activity.activity.resources.getString(R.string.accountsdk_login_request_error))
                }
            }
        }

        // allowReplaceOld is forwarded to the API unchanged; the sure button in
        // showAssocFailDialog calls back into assoc with true.
        AccountQuickBindPhoneApiImpl().assocNow(params, requestListener, allowReplaceOld)
    }

    private fun handleAssocResult(
        accountSdkBindDataBean: AccountSdkBindDataBean,
        result: String?,
        params: Map<String, String>,
        handler: AccountAssocResultHandler
    ) {
        // If the body fails to parse, or meta below is null, processing stops silently with no
        // toast and no handler call, after the loading dialog has already been closed.
        val data = AccountSdkJsonUtil.fromJson(result, AccountSdkAssocPhoneBean::class.java) ?: return
        data.meta?.run {
            when (code) {
                //成功
                0 -> {
                    val uid = MTAccount.getUserId()
                    val loginData = AccountSdkJsonUtil.fromJson(
                        accountSdkBindDataBean.loginData, AccountSdkLoginSuccessBean::class.java
                    )
                    // Example: a user logged in as uid 5, with loginData null or with loginData
                    // uid 5, refreshes the current user. Logged in as 5 with loginData uid 7, or
                    // logged out with loginData, logs in as that account. Logged out with no
                    // loginData updates nothing but still reports success below.
                    if (MTAccount.isLogin() && (loginData == null || TextUtils.equals(uid, loginData.uid.toString()))) {
                        //当前登录的账号需要更新数据
                        AccountSdkRefreshUserUtil.updateAssocPhone(data.response)
                    } else if (loginData != null) {
                        //关联的不是当前登录的账号，用返回的登录数据走登录成功流程
                        loginData.apply {
                            // The returned assoc fields are copied onto the parsed login user
                            // before it is serialized back to JSON, so the login carries the new
                            // association.
                            user.assocPhone = data.response.assoc_phone
                            user.assocPhoneCc = data.response.assoc_phone_cc
                            user.assocUid = data.response.assoc_uid
                            user.assocPhoneEncoded = data.response.assoc_phone_encoded
                        }
                        AccountSdkLoginSuccessUtil.loginSuccessAction(
                            activity,
                            1,
                            accountSdkBindDataBean.platform,
                            AccountSdkJsonUtil.toJson(loginData),
                            false
                        )
                    }

                    // STATE_OK and both success notifications are sent whichever branch above ran,
                    // and also when neither ran.
                    handler.handle(AccountAssocResultHandler.STATE_OK, accountSdkBindDataBean)

                    val bindResultEvent = AccountSdkBindPhoneResultEvent(activity, AccountSdkBindPhoneResultEvent.FLOW_ASSOC, true)
                    //发送EventBus通知绑定成功
                    EventBus.getDefault().post(bindResultEvent)
                    //LiveData发送绑定成功通知
                    activity.runOnUiThread {
                        // The LiveData event wraps the same event object that was posted to
                        // EventBus, and finishActivity runs only after the value is set.
                        MTAccount.subscribe().value = AccountLiveEvent(AccountLiveEvent.EVENT_BIND_SUCCESS, bindResultEvent)
                        bindResultEvent.finishActivity()
                    }
                }
                //新老手机号一致
                AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_SAME_TO_OLD_PHONE -> {
                    // Here the SMS bind page is opened directly through the dialog's callback
                    // rather than by reporting STATE_GO_TO_SMS_BIND to handler.
                    AccountQuickBindPhoneFlow.showPhoneSameOldAndNewDialog(activity, msg) {
                        AccountQuickBindPhoneFlow.goToSmsBindPage(
                            activity, sceneType, bindUIMode, accountSdkBindDataBean
                        )
                    }
                }
                //提示是否允许覆盖老的手机号
                AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_CODE -> {
                    // The server is asking whether the old phone may be replaced; params and
                    // handler are passed along so the dialog can either retry or fall back.
                    showAssocFailDialog(msg, accountSdkBindDataBean, params, handler)
                }

                else -> {
                    // Any other code, including an unrecognised one, shows the server's msg as a
                    // toast.
                    activity.toastOnUIThread(msg)
                }
            }
        }

    }

    private fun showAssocFailDialog(
        msg: String?,
        accountSdkBindDataBean: AccountSdkBindDataBean,
        params: Map<String, String>,
        handler: AccountAssocResultHandler
    ) {
        // The dialog is shown on the UI thread and skipped if the activity is finishing, so a late
        // result shows nothing.
        activity.runOnUiThread {
            if (activity.isFinishing) {
                return@runOnUiThread
            }
            try {
                val builder = AccountSdkLoginBaseDialog.Builder(activity)
                builder.run {
                    setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
                    setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
                    setSure(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
                    setCancel(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                    // Touches outside the dialog do not dismiss it.
                    setCancelableOnTouch(false)
                    setHorizontalButtonLayout(true)
                    setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                        override fun onCancelClick() {
                            // Declining the replacement hands control back to the caller with
                            // STATE_GO_TO_SMS_BIND and the same bind data.
                            handler.handle(AccountAssocResultHandler.STATE_GO_TO_SMS_BIND, accountSdkBindDataBean)
                        }

                        override fun onSureClick() {
                            // Accepting repeats the whole request with allowReplaceOld true and
                            // reuses params and handler; another LOGIN_ERROR_CODE_ASSOC_CODE
                            // answer would show this dialog again.
                            assoc(accountSdkBindDataBean, true, params, handler)
                        }

                        override fun onOtherClick() {
                        }
                    })
                    // Exceptions from building or showing the dialog are caught and ignored, and
                    // in that case handler is never called.
                    create()
                }?.show()
            } catch (e: Throwable) {
                //对话框显示失败时忽略
            }
        }
    }
}
