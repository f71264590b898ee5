/*
 * Pre-fetches a masked phone number and access code through the UniAuthHelper SDK and hands out
 * tokens for CUCC quick login. prepareToGetSecurityPhone calls the SDK, and handleResult parses
 * the JSON reply into securityPhone, accessCode and expiresIn. getToken reuses those values while
 * they are unexpired and asks the SDK again otherwise. A main-looper handler runs two delayed
 * follow-ups: a retry after a failed pre-fetch, limited by MAX_RETRY_COUNT, and a new pre-fetch
 * once the access code expires. initQuickLoginConfig has to run before any pre-fetch, because init
 * refuses to start the SDK without a config, and outcomes are reported through the analytics
 * helpers and AccountStatisApi.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.QuickLoginConfig
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.unicom.xiaowo.login.ResultListener
import com.unicom.xiaowo.login.UniAuthHelper
import org.json.JSONException
import org.json.JSONObject

class CUCCQuickLogin : QuickLogin<CUCCToken>() {

    companion object {
        private const val LOG_TAG = "CUCCQuickLogin"

        private const val TIME_OUT_MS = 8000

        const val STATICS_OPERATOR_NAME = "official_cucc"

        /**
         * This flag lives in the companion, so the SDK init inside init runs at most once per
         * process for all instances. Nothing resets it to false.
         */
        private var isGYManageInitialed = false

        private const val WHAT_EXPIRE_RETRY = 1
        private const val WHAT_FAIL_RETRY = 2

        private const val MAX_RETRY_COUNT = 2
        private const val RESULT_OK = 0
    }

    /**
     * handleResult sets this only on success, and getToken returns it wrapped in CUCCToken.
     */
    private var accessCode: String? = null
    /**
     * Absolute wall-clock time in milliseconds at which accessCode stops being usable. At 0,
     * nothing has been fetched, so isTokenValid is false.
     */
    private var expiresIn: Long = 0L
    private var config: QuickLoginConfig.CUCC? = null

    /**
     * Start time of the pre-fetch still waiting for its result, or -1 when none is waiting. It is
     * used to drop repeat requests.
     */
    private var lastRequestTime = -1L

    /**
     * The handler is bound to the main looper, so retries and expiry refreshes run on the main
     * thread whatever thread scheduled them.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (WHAT_EXPIRE_RETRY == msg.what) {
                // No refresh happens while QuickLoginNetworkMonitor.quickLoginOrBindShowing is
                // true. Otherwise the stored number is cleared first so that
                // prepareToGetSecurityPhone does not refuse on it.
                if (!QuickLoginNetworkMonitor.quickLoginOrBindShowing) {
                    clearSecurityPhone()
                    AccountSdkLoginQuickUtil.preGetPhone(
                        msg.obj as Context,
                        QuickLogin.GET_PHONE_FROM_EXPIRE
                    )
                }
            } else if (WHAT_FAIL_RETRY == msg.what) {
                // postRetryMessage puts the pre-fetch origin in arg1 and the retry count in arg2.
                prepareToGetSecurityPhone(msg.obj as Context, msg.arg1, msg.arg2)
            }
        }
    }

    override fun initQuickLoginConfig(config: QuickLoginConfig) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("$LOG_TAG#initQuickLoginConfig $config")
        }
        // Only the CUCC part of the shared config is kept.
        this.config = config.cucc
    }

    override fun getToken(
        context: Context,
        callback: OnTokenCallback<CUCCToken>,
        screenType: String,
        screenName: ScreenName
    ) {
        val eventQuickStart: String
        val eventQuickFail: String
        // The analytics event ids depend on the screen: QUICK uses one start/fail pair and every
        // other screen uses the other pair.
        if (screenName == ScreenName.QUICK) {
            eventQuickStart = "C10A3L1S10"
            eventQuickFail = "C10A3L1S11"
        } else {
            eventQuickStart = "C13A3L1S10"
            eventQuickFail = "C13A3L1S11"
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("$LOG_TAG#getToken $config")
        }
        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        // Cached path. An unexpired pre-fetched number returns the stored access code at once,
        // without calling the SDK. The securityPhone getter already yields "" once the token has
        // expired.
        if (!TextUtils.isEmpty(securityPhone) && expiresIn > System.currentTimeMillis()) {
            fetchTokenStatics(screenType, screenName, true, 0, null, MobileOperator.CUCC, networkType)
            callback.onComplete(MobileOperator.CUCC, CUCCToken(accessCode))
        } else {
            AccountStatisApi.requestStaticsPreLogin(
                eventQuickStart,
                -1,
                0,
                MobileOperator.getStaticsOperatorName(MobileOperator.CUCC),
                networkType,
                null
            )
            UniAuthHelper.getInstance()
                .getAccessCode(TIME_OUT_MS, object : ResultListener {
                    override fun onResult(result: String) {
                        // The number stored at result time is passed in. If it is non-empty and
                        // differs from the returned mobile, handleResult reports
                        // SECURITY_PHONE_CHANGED and leaves the stored values untouched.
                        val securityPhone = securityPhone
                        // With a null context, handleResult schedules no expiry refresh from this
                        // path.
                        val errResult = handleResult(securityPhone, result, null)
                        if (errResult == 0) {
                            fetchTokenStatics(screenType, screenName, true, 0, null, MobileOperator.CUCC, networkType)
                            callback.onComplete(MobileOperator.CUCC, CUCCToken(accessCode))
                        } else {
                            // errResult here is the SDK's own non-zero resultCode, JSON_PARSER
                            // (-1) or SECURITY_PHONE_CHANGED (-2).
                            fetchTokenStatics(screenType, screenName, false, errResult, getErrorMsg(result), MobileOperator.CUCC, networkType)
                            callback.onFailed(MobileOperator.CUCC)
                            AccountStatisApi.requestStaticsPreLogin(
                                eventQuickFail, -1, errResult, MobileOperator.getStaticsOperatorName(
                                    MobileOperator.CUCC
                                ), networkType, getErrorMsg(result)
                            )
                        }
                    }
                })
        }
    }

    override fun prepareToGetSecurityPhone(context: Context, from: Int) {
        // The public entry point starts with a retry count of 0.
        prepareToGetSecurityPhone(context, from, 0)
    }

    /**
     * Returns false only when initQuickLoginConfig has not supplied a CUCC config; otherwise SDK
     * init happens once and true is returned.
     */
    private fun init(context: Context): Boolean {
        val config = config
        if (config == null) {
            AccountSdkLog.d("$LOG_TAG#prepareToGetSecurityPhone() failed! config is null !")
            return false
        }

        if (!isGYManageInitialed) {
            UniAuthHelper.getInstance().init(context, config.appId, config.appSecret)
            UniAuthHelper.getInstance()
                .enableLogger(AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
            isGYManageInitialed = true
        }
        return isGYManageInitialed
    }

    /**
     * currentTime counts the retries already made, and is 0 on the first attempt.
     */
    private fun prepareToGetSecurityPhone(context: Context, from: Int, currentTime: Int) {
        if (!TextUtils.isEmpty(securityPhone) && expiresIn > System.currentTimeMillis()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("$LOG_TAG#prepareToGetSecurityPhone() refused! <securityPhone is not null>")
            }
            return
        }
        if (!init(context)) {
            return
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("$LOG_TAG#prepareToGetSecurityPhone() doing...")
        }
        // A call is dropped while an earlier request started less than 10 seconds ago, because
        // onResult resets lastRequestTime to -1. Example: a request starts at t=0 and gets no
        // answer. A call at t=4000 is dropped, while a call at t=11000 sends a new request.
        if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < 10 * 1000) {
            AccountSdkLog.d("$LOG_TAG#prepareToGetSecurityPhone() repeat request...")
            return
        }
        // Any pending retry is cancelled so that a stale retry does not follow this fresh attempt.
        handler.removeMessages(WHAT_FAIL_RETRY)
        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        lastRequestTime = System.currentTimeMillis()
        UniAuthHelper.getInstance()
            .getAccessCode(TIME_OUT_MS, object : ResultListener {
                override fun onResult(result: String) {
                    lastRequestTime = -1L
                    // Passing the context makes handleResult schedule the expiry refresh.
                    val errResult = handleResult(null, result, context)
                    if (errResult == 0) {
                        // prefetchTime is the 1-based attempt number: currentTime 0 is reported as
                        // 1.
                        prefetchNumberStatics(
                            null,
                            screenName = null,
                            result = errResult == 0,
                            errorCode = errResult,
                            errorMsg = null,
                            mobileOperator = MobileOperator.CUCC,
                            prefetchTime = currentTime + 1,
                            networkType = networkType,
                            from = from
                        )
                        AccountStatisApi.requestStaticsPreLogin(
                                "C10A3L1S6",
                                from,
                                errResult,
                                MobileOperator.getStaticsOperatorName(MobileOperator.CUCC),
                                networkType,
                                null
                        )
                        // Success switches network monitoring off. After the final failed retry,
                        // it is switched back on below.
                        QuickLoginNetworkMonitor.isMonitorOpen = false
                    } else {

                        prefetchNumberStatics(
                            null,
                            screenName = null,
                            result = errResult == 0,
                            errorCode = errResult,
                            errorMsg = getErrorMsg(result),
                            mobileOperator = MobileOperator.CUCC,
                            prefetchTime = currentTime + 1,
                            networkType = networkType,
                            from = from
                        )

                        // With MAX_RETRY_COUNT 2, attempts with currentTime 0 and 1 schedule a
                        // retry and currentTime 2 is final, so at most three requests go out.
                        if (currentTime < MAX_RETRY_COUNT) {
                            postRetryMessage(context, from, currentTime + 1)
                        } else {
                            QuickLoginNetworkMonitor.isMonitorOpen = true
                            AccountStatisApi.requestStaticsPreLogin(
                                    "C10A3L1S8",
                                    from,
                                    errResult,
                                    MobileOperator.getStaticsOperatorName(MobileOperator.CUCC),
                                    networkType,
                                    getErrorMsg(result)
                            )
                        }
                        // This failure event is sent on every failed attempt, including attempts
                        // that will be retried.
                        AccountStatisApi.requestStaticsPreLogin(
                                "C10A3L1S7",
                                from,
                                errResult,
                                MobileOperator.getStaticsOperatorName(MobileOperator.CUCC),
                                networkType,
                                getErrorMsg(result)
                        )
                    }
                }
            })
    }

    private fun postRetryMessage(context: Context, from: Int, currentTime: Int) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("$LOG_TAG#postRetryMessage")
        }
        val message = handler.obtainMessage()
        message.obj = context
        message.what = WHAT_FAIL_RETRY
        message.arg1 = from
        message.arg2 = currentTime
        // Each retry waits TIME_OUT_MS, that is 8000 ms, which is the same value passed to the SDK
        // as its timeout.
        handler.sendMessageDelayed(message, TIME_OUT_MS.toLong())
    }

    override fun isTokenValid(): Boolean {
        // Only expiry is checked, not whether a number is stored.
        return expiresIn > System.currentTimeMillis()
    }

    override fun clearSecurityPhone() {
        // Only the number is cleared. accessCode and expiresIn stay, so isTokenValid can still
        // return true.
        securityPhone = ""
    }

    /**
     * Returns 0 on success after storing the number, access code and expiry. Otherwise it returns
     * an error code and leaves the stored values unchanged.
     */
    private fun handleResult(oldSecurityPhone: String?, result: String, context: Context?): Int {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("$LOG_TAG#handleResult() $result")
        }
        // The code stays JSON_PARSER when result is not valid JSON, because the exception is
        // swallowed below.
        var code = QuickLogin.JSON_PARSER
        try {
            val json = JSONObject(result)
            // resultCode is compared as the string "0".
            if ("0" == json.optString("resultCode")) {
                val data = JSONObject(json.optString("resultData"))
                val mobile = data.optString("mobile")
                if (!TextUtils.isEmpty(oldSecurityPhone) && oldSecurityPhone != mobile) {
                    code = QuickLogin.SECURITY_PHONE_CHANGED
                } else {
                    securityPhone = mobile
                    accessCode = data.optString("accessCode")
                    // expires arrives in seconds and is turned into milliseconds. For example,
                    // 3600 becomes 3,600,000 ms, so expiresIn is now + 3,600,000.
                    val expires = (data.optInt("expires") * 1000).toLong()
                    expiresIn = System.currentTimeMillis() + expires
                    if (context != null) {
                        // fetch the number again once the access code expires
                        val message = handler.obtainMessage()
                        message.what = WHAT_EXPIRE_RETRY
                        // The delayed message holds the application context when one is available,
                        // instead of the caller's context.
                        message.obj = context.applicationContext ?: context
                        handler.sendMessageDelayed(message, expires)
                    }
                    code = 0
                }
            } else {
                // Any other resultCode is returned as reported by the SDK.
                code = json.optInt("resultCode")
            }
        } catch (e: JSONException) {
        }
        return code
    }

    /**
     * Builds "resultMsg=...", adding "&traceId=..." when the reply has a traceId. Returns null
     * when result is not JSON.
     */
    private fun getErrorMsg(result: String): String? {
        try {
            val json = JSONObject(result)
            if (json.has("traceId")) {
                return "resultMsg=" + json.optString("resultMsg") + "&traceId=" + json.optString("traceId")
            } else {
                return "resultMsg=" + json.optString("resultMsg")
            }
        } catch (ex: Exception) {
        }
        return null
    }


}
