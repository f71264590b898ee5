/*
 * Drives the SMS step of binding, changing or unbinding a phone number. `init` loads the bind data
 * from the intent or the top fragment's arguments. Codes are sent by SMS or voice through
 * `AccountBindModel`, and the entered code is routed to a verify, unbind or register-and-bind flow
 * chosen by `bindUIMode`. `bindUIMode` must be assigned before `type`, `from`,
 * `isStatisticAvailable` or `startVerify` run. `init` must run before the first request, because
 * `smsBindModel` takes the bind bean once on first use. Results arrive in `viewModelScope`
 * coroutines that retry through a captcha dialog on captcha errors and report progress through the
 * inherited `verifyPhoneDataBeanLiveData` and `bindFailLiveData`.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.BindUIMode.CANCEL_AND_BIND
import com.renvozo.library.account.common.enums.BindUIMode.CHANGE_PHONE
import com.renvozo.library.account.common.enums.BindUIMode.IGNORE_AND_BIND
import com.renvozo.library.account.common.enums.BindUIMode.UNBIND_PHONE
import com.renvozo.library.account.common.enums.BindUIMode.VERIFY_BIND_PHONE
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.statistics.from.CheckPhoneRegisterFrom
import com.renvozo.library.account.util.AccountSdkBindVerifyPhoneUtil
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkH5Router
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.webview.core.CommonWebView
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class AccountSdkSmsBindViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    /**
     * Reading this before it is assigned throws `UninitializedPropertyAccessException`. Nearly
     * every override below branches on it, so the host must set it before the fragments call in.
     */
    lateinit var bindUIMode: BindUIMode // 所属场景

    /**
     * Set by `init`, which falls back to a fresh `AccountSdkBindDataBean` when no "bind_data"
     * value is found, so it holds a value after `init` returns.
     */
    lateinit var accountSdkBindDataBean: AccountSdkBindDataBean

    /**
     * Lazy: built on the first send request with whatever bean is assigned at that moment.
     * Reassigning `accountSdkBindDataBean` afterwards does not reach the model.
     */
    private val smsBindModel: AccountBindModel by lazy {
        AccountBindModel(
                application,
                accountSdkBindDataBean
        )
    }

    /**
     * Held weakly so this view model does not keep the web view reachable. It stays null unless
     * `init` ran with an `AccountSdkBindActivity`, and `startVerify` then passes null on.
     */
    private var webView: WeakReference<CommonWebView>? = null
    /**
     * Full-screen scenes read "bind_data" from the intent extras; other scenes read it from the
     * top fragment's arguments when the activity implements `OnFragmentTransaction`. The nullable
     * cast turns a missing key into null and then into the default bean, but a value of another
     * type throws `ClassCastException`.
     */
    override fun init(activity: FragmentActivity) {
        accountSdkBindDataBean =
                (if (sceneType == SceneType.FULL_SCREEN) {
                    activity.intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?
                } else if (activity is OnFragmentTransaction) {
                    activity.top.arguments?.getSerializable("bind_data") as AccountSdkBindDataBean?
                } else {
                    null
                }) ?: AccountSdkBindDataBean()
        // Copies whatever the static `AccountSdkBindActivity.mWebView` holds at the moment `init`
        // runs. A later change to that field is not seen here.
        if (activity is AccountSdkBindActivity) {
            webView = AccountSdkBindActivity.mWebView
        }
    }


    /**
     * Left empty, so this hook sends no event on the bind screen.
     */
    override fun analyticsGetSmsCode() {
        //do nothing
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.SMS_BIND
    }

    /**
     * Opens the country-code picker. Its result comes back to the fragment's `onActivityResult`
     * under request code 17, which the fragment must match.
     */
    override fun getAreaCode(fragment: Fragment) {
        if (isStatisticAvailable()) {
            AccountStatisApi.requestStatics(sceneType, "12", "2", "C12A2L1S5")
        }
        val intent = Intent(fragment.context, AccountSdkMobilePhoneCodeActivity::class.java)
        fragment.startActivityForResult(intent, 17)
    }

    /**
     * First send from the number-entry screen. `phoneNumberUI` is true, so success moves the UI on
     * through `notifyVerifyData` instead of starting the countdown.
     */
    override fun gotoVerify(
            activity: BaseAccountSdkActivity,
            areaCode: String,
            phoneNum: String,
            onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        if (isStatisticAvailable()) {
            AccountStatisApi.requestStatics(sceneType, "4", "2", "C12A2L1S1")
        }
        AccountSdkVerifyPhoneDataBean().also {
            it.from = from
            it.phoneCC = areaCode
            it.phoneNum = phoneNum
            requestSmsVerifyCode(activity, true, it, null, onKeyboardCallback)
        }

    }

    /**
     * 获取短信验证码
     * @param phoneNumberUI 是否处于手机号输入界面
     */
    private fun requestSmsVerifyCode(
            activity: BaseAccountSdkActivity,
            phoneNumberUI: Boolean,
            phoneDataBean: AccountSdkVerifyPhoneDataBean,
            captchaSigned: String?,
            onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        // The loading dialog opens before the suspend call and is dismissed after the result is
        // handled, on both the success and the failure branch.
        viewModelScope.launch {
            activity.showLoadingDialog()
            smsBindModel.requestSmsVerifyCode(
                    sceneType,
                    type,
                    phoneDataBean,
                    captchaSigned
            ).let {
                // Logs the response code together with the current `type`, so bind and unbind
                // sends are told apart.
                AccountAnalytics.analyticsGetVerifyCode(it.meta.code, 0, type, false)
                if (it.isSuccessful()) {
                    activity.dismissCaptchaDialog()
                    // True means the first send from number entry: the bean is published so the UI
                    // switches to code entry. False means a resend from the code screen, which
                    // restarts a 60-second countdown.
                    if (phoneNumberUI) {
                        notifyVerifyData(phoneDataBean)
                    } else {
                        startTimer(60L)
                    }
                } else {
                    it.meta.let { meta ->
                        if (isCaptchaErrorCode(meta.code, meta.msg)) {
                            // On a captcha error, `captchaAction` shows the challenge. When it is
                            // solved, `doNewRequest` repeats this same call with the signed
                            // captcha and the same `phoneNumberUI`, so a retried first send still
                            // advances the screen. Each new captcha error repeats the loop.
                            AccountSdkCaptchaUtil.captchaAction(
                                    activity,
                                    meta.code,
                                    meta.msg,
                                    null,
                                    object : AccountSdkCaptchaUtil.OnNewRequestListener {
                                        override fun doNewRequest(
                                                gt: String?,
                                                imageView: ImageView?
                                        ) {
                                            requestSmsVerifyCode(
                                                    activity,
                                                    phoneNumberUI,
                                                    phoneDataBean,
                                                    AccountSdkLoginUtil.getCaptchaSigned(gt),
                                                    onKeyboardCallback
                                            )
                                        }
                                    })
                        } else {
                            // Any other failure is handed to `loginErrorAction` with the full
                            // meta.
                            loginErrorAction(activity, meta)
                        }
                    }
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 获取短信验证码
     */
    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        // The resend event is recorded even when `verifyPhoneDataBeanLiveData` is empty, in which
        // case no request is made.
        if (isStatisticAvailable()) {
            AccountStatisApi.requestStatics(sceneType, "12", "2", "C12A2L2S4")
        }
        verifyPhoneDataBeanLiveData.value?.let { phoneDataBean ->
            requestSmsVerifyCode(activity, false, phoneDataBean, null, null)
        }
    }

    /**
     * 语音验证码
     */
    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        // Unlike the SMS resend, this event is only recorded when a phone bean is present.
        verifyPhoneDataBeanLiveData.value?.let { phoneDataBean ->
            if (isStatisticAvailable()) {
                AccountStatisApi.requestStatics(sceneType, "12", "2", "C12A2L2S7")
            }
            requestVoiceVerifyCode(activity, phoneDataBean, null)
        }
    }

    /**
     * 语音验证码
     */
    private fun requestVoiceVerifyCode(
            activity: BaseAccountSdkActivity,
            phoneDataBean: AccountSdkVerifyPhoneDataBean,
            captchaSigned: String?
    ) {
        // Voice codes are only requested from the code-entry screen, so success always starts the
        // 60-second countdown and never calls `notifyVerifyData`.
        viewModelScope.launch {
            activity.showLoadingDialog()
            smsBindModel.requestVoiceVerifyCode(
                    sceneType,
                    type,
                    phoneDataBean,
                    captchaSigned
            ).let {
                AccountAnalytics.analyticsGetVerifyCode(it.meta.code, 0, type, false)
                if (it.isSuccessful()) {
                    activity.dismissCaptchaDialog()
                    startTimer(60L)
                } else {
                    it.meta.let { meta ->
                        if (isCaptchaErrorCode(meta.code, meta.msg)) {
                            AccountSdkCaptchaUtil.captchaAction(
                                    activity,
                                    meta.code,
                                    meta.msg,
                                    null,
                                    object : AccountSdkCaptchaUtil.OnNewRequestListener {
                                        override fun doNewRequest(
                                                gt: String?,
                                                imageView: ImageView?
                                        ) {
                                            // Retries with the signed captcha from the solved
                                            // challenge. A further captcha error brings the dialog
                                            // back again.
                                            requestVoiceVerifyCode(
                                                    activity,
                                                    phoneDataBean,
                                                    AccountSdkLoginUtil.getCaptchaSigned(gt)
                                            )
                                        }

                                    })
                        } else {
                            loginErrorAction(activity, meta)
                        }
                    }
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * @param byClick 是否是点击按钮
     */
    override fun startVerify(
            activity: BaseAccountSdkActivity,
            inputCode: String,
            byClick: Boolean,
            onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        // `byClick` picks the event code: a button tap versus the other submit path.
        if (isStatisticAvailable()) {
            if (byClick) {
                AccountStatisApi.requestStatics(sceneType, "12", "2", "C12A2L2S1")
            } else {
                AccountStatisApi.requestStatics(sceneType, "12", "2", "C12A2L2S5")
            }
        }
        verifyPhoneDataBeanLiveData.value?.let {
            // `VERIFY_BIND_PHONE` checks the code for the current number and `UNBIND_PHONE`
            // unbinds it; both finish with `RESULT_OK`. `IGNORE_AND_BIND`, `CANCEL_AND_BIND` and
            // `CHANGE_PHONE` fall to `else`, which checks registration and binds, answering
            // through `onResponseListener`.
            when (bindUIMode) {
                VERIFY_BIND_PHONE -> {
                    AccountSdkBindVerifyPhoneUtil.verifySmsCode(
                            activity, it.phoneCC, it.phoneNum, inputCode, object : AccountSdkBindVerifyPhoneUtil.SimpleCallBack {

                        override fun onSuccess(activity: BaseAccountSdkActivity) {
                            activity.toastOnUIThread(R.string.account_sdk_verify_success_please_setting_new_phone)
                            // Returns the launching intent's data URI to the caller along with the
                            // OK result.
                            activity.setResult(Activity.RESULT_OK, Intent().setData(activity.intent.data))
                            activity.finish()
                        }

                        // Empty, so on failure the activity stays open on the code screen.
                        override fun onFail() {
                        }
                    })
                }
                UNBIND_PHONE -> {
                    AccountSdkBindVerifyPhoneUtil.unbindPhone(
                            activity, it.phoneCC, it.phoneNum, inputCode, object : AccountSdkBindVerifyPhoneUtil.SimpleCallBack {

                        override fun onSuccess(activity: BaseAccountSdkActivity) {
                            activity.toastOnUIThread(R.string.account_sdk_verify_success_the_phone_is_unbind)
                            activity.setResult(Activity.RESULT_OK, Intent().setData(activity.intent.data))
                            activity.finish()
                        }

                        override fun onFail() {
                        }
                    })
                }
                else -> {
                    // The flag is true only for `IGNORE_AND_BIND`. The web view may be null when
                    // `init` did not see an `AccountSdkBindActivity`.
                    AccountSdkBindVerifyPhoneUtil.requestIsPhoneRegistered(
                            activity, accountSdkBindDataBean, it.phoneCC, it.phoneNum, inputCode,
                            onResponseListener,
                            webView?.get(),
                            sceneType,
                            bindUIMode == IGNORE_AND_BIND,
                            from
                    )
                }
            }
        }
    }

    /**
     * `backPressed` picks the event code: the system back key versus the other exit path.
     */
    override fun statisticBackEvent(backPressed: Boolean) {
        if (isStatisticAvailable()) {
            if (backPressed) {
                AccountStatisApi.requestStatics(sceneType, "12", "2", "C12A2L2S6")
            } else {
                AccountStatisApi.requestStatics(sceneType, "12", "2", "C12A2L2S2")
            }
        }
    }

    override fun isShowLastLoginTip(): Boolean {
        return false
    }

    /**
     * Full-screen and screen-embedded scenes use different layouts; `getVerifyContentLayout` below
     * follows the same split.
     */
    override fun getInputContentLayout(): Int {
        return if (sceneType == SceneType.FULL_SCREEN) {
            R.layout.accountsdk_bind_sms_input_fragment
        } else {
            R.layout.accountsdk_bind_screen_sms_input_fragment
        }
    }

    override fun getVerifyContentLayout(): Int {
        return if (sceneType == SceneType.FULL_SCREEN) {
            R.layout.accountsdk_login_sms_verify_fragment
        } else {
            R.layout.accountsdk_login_screen_sms_verify_fragment
        }
    }

    /**
     * Callbacks from `requestIsPhoneRegistered`. They signal the fragment through
     * `bindFailLiveData` with 2 for "enter another number" and 1 for cancel. `postValue` lets them
     * fire off the main thread.
     */
    private val onResponseListener = object : AccountSdkBindVerifyPhoneUtil.OnResponseListener {
        override fun onVerifyCodeError(activity: BaseAccountSdkActivity) {
            // A wrong code stops the countdown on the UI thread so the user can request a new
            // code.
            activity.runOnUiThread { cancelTimer() }
        }

        override fun onBindFailUseAnotherNumber(): Boolean {
            // Clears the number inside the held bean. This mutation alone does not notify
            // observers; the posted 2 does.
            verifyPhoneDataBeanLiveData.value?.phoneNum = ""
            bindFailLiveData.postValue(2)
            return true
        }

        override fun onBindFailCancel(): Boolean {
            bindFailLiveData.postValue(1)
            return true
        }

        // The same signal as `onBindFailUseAnotherNumber`, but the stored number is not cleared
        // here.
        override fun onPhoneSameOldAndNew(): Boolean {
            bindFailLiveData.postValue(2)
            return true
        }
    }

    /**
     * Fills the help dialog with the overseas-phone text and side-by-side cancel and bind buttons.
     */
    override fun setQuestionContent(context: Context, builder: AccountSdkLoginBaseDialog.Builder) {
        builder.setTitle(context.resources.getString(R.string.accountsdk_login_dialog_title))
                .setContent(context.getString(R.string.accountsdk_login_oversea_phone_dialog_content))
                .setCancel(context.getString(R.string.accountsdk_cancel))
                .setSure(context.getString(R.string.accountsdk_oversea_bind))
                .setHorizontalButtonLayout(true)
    }

    /**
     * Starts a new bind flow with an empty bean and `CANCEL_AND_BIND`, rather than reusing this
     * view model's bean or mode.
     */
    override fun performClickQuestion(activity: BaseAccountSdkActivity) {
        AccountSdkBindActivity.start(activity, AccountSdkBindDataBean(), null, CANCEL_AND_BIND)
    }

    /**
     * Only the two binding modes send `AccountStatisApi` events; verify, unbind and change-phone
     * send none.
     */
    fun isStatisticAvailable(): Boolean {
        return bindUIMode == IGNORE_AND_BIND || bindUIMode == CANCEL_AND_BIND
    }

    /**
     * Unbinds without a code step and finishes with `RESULT_OK` on success. On failure the
     * activity stays open.
     */
    fun unbindPhone(activity: BaseAccountSdkActivity) {
        AccountSdkBindVerifyPhoneUtil.realUnbindPhone(activity, object : AccountSdkBindVerifyPhoneUtil.SimpleCallBack {

            override fun onSuccess(activity: BaseAccountSdkActivity) {
                activity.setResult(Activity.RESULT_OK, Intent().setData(activity.intent.data))
                activity.finish()
            }

            override fun onFail() {
            }
        })
    }

    /**
     * The request type sent with code requests and analytics. For example, `CHANGE_PHONE` maps to
     * "bind_phone", while `from` groups it with `VERIFY_BIND_PHONE`.
     */
    val type: String
        get() {
            return when (bindUIMode) {
                IGNORE_AND_BIND, CANCEL_AND_BIND, CHANGE_PHONE -> {
                    "bind_phone"
                }
                VERIFY_BIND_PHONE, UNBIND_PHONE -> {
                    "unbind_phone"
                }
            }
        }

    /**
     * The source value stored in each new phone bean and passed to the register check. For
     * example, `IGNORE_AND_BIND` gives 2 and `UNBIND_PHONE` gives 7.
     */
    val from: Int
        @CheckPhoneRegisterFrom
        get() {
            return when (bindUIMode) {
                IGNORE_AND_BIND, CANCEL_AND_BIND -> {
                    2
                }
                VERIFY_BIND_PHONE, CHANGE_PHONE -> {
                    8
                }
                UNBIND_PHONE -> {
                    7
                }
            }
        }

    override fun isShowAgreeLayout(): Boolean {
        return false
    }

    /**
     * True for exactly the two modes for which `getPhoneUnavailableH5Url` returns a router page.
     */
    override fun isShowPhoneUnavailable(): Boolean {
        return bindUIMode == VERIFY_BIND_PHONE || bindUIMode == UNBIND_PHONE
    }

    /**
     * Returns an empty string for modes where isShowPhoneUnavailable() is false.
     */
    override fun getPhoneUnavailableH5Url(): String {
        // Each of the two unbind-side modes has its own router page.
        return when (bindUIMode) {
            VERIFY_BIND_PHONE -> {
                AccountSdkH5Router.getPhoneUnavailableForChangePhone()
            }
            UNBIND_PHONE -> {
                AccountSdkH5Router.getPhoneUnavailableForUnbindPhone()
            }
            else ->
                ""
        }
    }
}
