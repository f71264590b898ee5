/*
 * Abstract base for the SMS and voice verification-code screens. Subclasses supply the
 * flow-specific steps. The base keeps the state the screens share: the resend countdown, the
 * verify data, the bind failures and the last-login tip flag. startTimer and cancelTimer both
 * report through countDownTimerLiveData, using -1 to mean stopped, and isOnTick records whether a
 * countdown is running. The last-login flag lives in the companion, so every instance sees the
 * same value.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.Context
import android.os.CountDownTimer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.BindFailLiveData
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog

import kotlin.jvm.JvmStatic

/**
 *
 * 发送短信验证码、语音验证码公用的ViewModel
 */
abstract class AccountSdkSmsViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    companion object {
        /**
         * Static, so it is shared by all instances for the life of the process.
         */
        private var sLastLoginTipShowed = false

        @JvmStatic
        private fun setLastLoginTipShowed(showed: Boolean) {
            sLastLoginTipShowed = showed
        }

        @JvmStatic
        fun isLastLoginTipShowed(): Boolean {
            return sLastLoginTipShowed
        }
    }

    val lastLoginTipLiveData = MutableLiveData<Boolean>()

    /**
     * Updates the static flag and the LiveData together. Because it uses setValue, it must be
     * called on the main thread.
     */
    fun notifyLastLoginTipShowed(showed: Boolean) {
        setLastLoginTipShowed(showed)
        lastLoginTipLiveData.value = showed
    }

    /**
     * Holds the milliseconds left in the countdown, or -1 once it finishes or is cancelled.
     */
    val countDownTimerLiveData = MutableLiveData<Long>()
    val clearVerifyCodeLiveData = MutableLiveData<Boolean>()

    var accountSdkRuleViewModel: AccountSdkRuleViewModel? = null

    var firstOnResumed = true

    var showKeyboard = true//进入页面时是否弹出键盘

    private var mCountDownTimer: CountDownTimer? = null

    val verifyPhoneDataBeanLiveData = MutableLiveData<AccountSdkVerifyPhoneDataBean>()

    /**
     * No-op by default; a subclass overrides it to react to input.
     */
    open  fun onPhoneChanged(areaCode: String, phoneNumber: String) {

    }

    /**
     * count is in seconds. For example, 60 gives a 60000 ms timer that ticks every 1000 ms,
     * posting the remaining milliseconds each time. Any earlier timer is cancelled first, so only
     * one countdown runs at a time.
     */
    fun startTimer(count: Long) {
        mCountDownTimer?.cancel()
        isOnTick = true
        mCountDownTimer = object : CountDownTimer(count * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownTimerLiveData.postValue(millisUntilFinished)
            }

            override fun onFinish() {
                isOnTick = false
                countDownTimerLiveData.postValue(-1)
            }
        }.start()
    }

    /**
     * Posts the same -1 that onFinish posts, so observers handle a cancel and a finish alike.
     */
    fun cancelTimer() {
        mCountDownTimer?.cancel()
        countDownTimerLiveData.postValue(-1)
    }

    fun notifyVerifyData(verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
        verifyPhoneDataBeanLiveData.postValue(verifyPhoneDataBean)
    }

    val bindFailLiveData = BindFailLiveData()

    var phoneExtra: AccountSdkPhoneExtra? = null

    var adLoginSession: AdLoginSession? = null

    /**
     * Volatile so that writes from the timer callbacks are visible on other threads. It starts as
     * true before any timer has run, and only this class can change it.
     */
    @Volatile
    var isOnTick = true
        private set

    var viewType = 1

    abstract fun getAreaCode(fragment: Fragment)

    abstract fun init(activity: FragmentActivity)

    abstract fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity)

    abstract fun requestSmsVerifyCode(activity: BaseAccountSdkActivity)

    abstract fun analyticsGetSmsCode()

    abstract fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    )

    abstract fun setQuestionContent(context: Context, builder: AccountSdkLoginBaseDialog.Builder)

    abstract fun performClickQuestion(activity: BaseAccountSdkActivity)

    abstract fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    )

    abstract fun getVerifyContentLayout(): Int

    abstract fun getInputContentLayout(): Int

    abstract fun isShowPhoneUnavailable(): Boolean

    abstract fun getPhoneUnavailableH5Url(): String

    abstract fun statisticBackEvent(backPressed: Boolean)

    abstract fun isShowLastLoginTip(): Boolean

    abstract fun isShowAgreeLayout(): Boolean

    /**
     * Voice code is offered unless a subclass overrides this.
     */
    open fun isShowVoiceCode(): Boolean {
        return true
    }
}
