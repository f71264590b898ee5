/*
 * Wraps the CtAuth pre-login library so the account module can fetch a masked phone number and a
 * one-time access token for quick login. The QuickLoginConfig passed to initQuickLoginConfig
 * supplies the app id and secret, and initCtAuth needs it before prepareToGetSecurityPhone can
 * reach the network. Both getToken and the prefetch path send a pre-login request and feed its
 * JSON to handleResult, which stores securityPhone, accessCode, gwAuth and the expiry on this
 * instance. A main-thread handler retries failed prefetches and schedules a fresh fetch when the
 * token expires.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import cn.com.chinatelecom.account.api.CtAuth
import cn.com.chinatelecom.account.api.CtSetting
import cn.com.chinatelecom.account.api.ResultListener
import cn.com.chinatelecom.account.api.TraceLogger
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.QuickLoginConfig
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import org.json.JSONObject

class CTCCQuickLogin : QuickLogin<CTCCToken>() {

    /**
     * Set by initQuickLoginConfig; while null, initCtAuth refuses to start the library and
     * getAppId returns an empty string.
     */
    private var config: QuickLoginConfig.CTCC? = null

    /**
     * Set to true just before CtAuth init runs, so later calls never initialise the library again.
     */
    private var isInitCtAuth = false

    /**
     * Synchronized so two threads cannot both see the flag unset and both call CtAuth init.
     */
    @Synchronized
    fun initCtAuth(context: Context): Boolean {
        if (!isInitCtAuth) {
            if (null == config) {
                AccountSdkLog.d("$LOG_TAG#prepareToGetSecurityPhone() failed! config is null !")
                return false
            }
            isInitCtAuth = true
            CtAuth.getInstance().init(context, config?.appId, config?.appSecret, mTraceLogger)
        }
        return isInitCtAuth
    }

    override fun getAppId(): String {
        if (config?.appId != null) {
            return config!!.appId!!
        }
        return ""
    }

    override fun initQuickLoginConfig(config: QuickLoginConfig) {
        this.config = config.ctcc
    }

    /**
     * If the cached token has not expired, it reports success at once without any network call.
     * Otherwise the current securityPhone is passed to handleResult as the old number, so a
     * different number coming back fails with -2 instead of replacing the one already shown.
     */
    override fun getToken(context: Context, callback: OnTokenCallback<CTCCToken>, screenType: String, screenName: ScreenName) {
        val successStatics: String
        val failStatics: String
        when (screenName) {
            ScreenName.QUICK -> {
                successStatics = "C10A3L1S10"
                failStatics = "C10A3L1S11"
            }
            else -> {
                successStatics = "C13A3L1S10"
                failStatics = "C13A3L1S11"
            }
        }
        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        // Reuses accessCode and gwAuth stored by an earlier successful handleResult.
        if (isTokenValid()) {
            fetchTokenStatics(screenType, screenName, true, 0, null, MobileOperator.CTCC, networkType)
            callback.onComplete(MobileOperator.CTCC, CTCCToken(accessCode, gwAuth))
            return
        }
        AccountStatisApi.requestStaticsPreLogin(successStatics, -1, 0, MobileOperator.getStaticsOperatorName(MobileOperator.CTCC), networkType, null)
        CtAuth.getInstance().requestPreLogin(setting, object : ResultListener {
            override fun onResult(result: String) {
                val oldPhone = securityPhone
                val resultCode = handleResult(oldPhone, result, context)
                // Here resultCode is 0, so the success flag passed below is always true.
                if (resultCode == 0) {
                    fetchTokenStatics(screenType, screenName, resultCode == RESULT_OK, resultCode, null, MobileOperator.CTCC, networkType)
                    callback.onComplete(MobileOperator.CTCC, CTCCToken(accessCode, gwAuth))
                } else {
                    fetchTokenStatics(screenType, screenName, resultCode == RESULT_OK, resultCode, getErrorMsg(result), MobileOperator.CTCC, networkType)
                    callback.onFailed(MobileOperator.CTCC)
                    AccountStatisApi.requestStaticsPreLogin(failStatics, -1, resultCode, MobileOperator.getStaticsOperatorName(MobileOperator.CTCC), networkType, getErrorMsg(result))
                }
            }
        })
    }

    override fun prepareToGetSecurityPhone(context: Context, from: Int) {
        prepareToGetSecurityPhone(context, from, 0)
    }

    /**
     * Each attempt starts with retryCount 0, and each failure reschedules it with retryCount + 1,
     * so at most three requests run (0, 1, 2) before it stops.
     */
    private fun prepareToGetSecurityPhone(context: Context, from: Int, retryCount: Int) {
        // A known number with an unexpired token needs no refetch; clearSecurityPhone empties the
        // number so this check lets the request through.
        if (!TextUtils.isEmpty(securityPhone) && isTokenValid()) {
            if (AccountSdkLog.getDebugLevel() !== AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("$LOG_TAG#prepareToGetSecurityPhone() refused! <securityPhone is not null>")
            }
            return
        }
        // A request sent under 10000 ms ago counts as still running, so a duplicate is dropped;
        // the callback resets lastRequestTime to -1 so the next retry is not blocked.
        if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < TOTAL_TIMEOUT) {
            AccountSdkLog.d("$LOG_TAG#prepareToGetSecurityPhone() start...")
            return
        }
        if (!initCtAuth(context)) {
            return
        }
        lastRequestTime = System.currentTimeMillis()
        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        CtAuth.getInstance().requestPreLogin(setting, object : ResultListener {
            override fun onResult(result: String) {
                // Marks the request as finished before any retry can be posted.
                lastRequestTime = -1
                // A null old number means any returned number is accepted and stored.
                val resultCode = handleResult(null, result, context)
                if (resultCode == 0) {
                    prefetchNumberStatics(null, null, resultCode == RESULT_OK, resultCode, null, MobileOperator.CTCC, retryCount + 1, networkType, from)
                    AccountStatisApi.requestStaticsPreLogin("C10A3L1S6", from, resultCode, MobileOperator.getStaticsOperatorName(MobileOperator.CTCC), networkType, null)
                    QuickLoginNetworkMonitor.isMonitorOpen = false
                } else {
                    prefetchNumberStatics(null, null, resultCode == RESULT_OK, resultCode, getErrorMsg(result), MobileOperator.CTCC, retryCount + 1, networkType, from)
                    // Example: a failure at retryCount 1 posts retry 2 after 8000 ms; a failure at
                    // retryCount 2 gives up, turns the network monitor on and sends the final
                    // statistic.
                    if (retryCount < MAX_RETRY_COUNT) {
                        postRetryMessage(context, from, retryCount + 1)
                    } else {
                        QuickLoginNetworkMonitor.isMonitorOpen = true
                        AccountStatisApi.requestStaticsPreLogin("C10A3L1S8", from, resultCode, MobileOperator.getStaticsOperatorName(MobileOperator.CTCC), networkType, getErrorMsg(result))
                    }
                    // Sent on every failure, whether or not another retry follows.
                    AccountStatisApi.requestStaticsPreLogin("C10A3L1S7", from, resultCode, MobileOperator.getStaticsOperatorName(MobileOperator.CTCC), networkType, getErrorMsg(result))
                }
            }
        })
    }

    private fun postRetryMessage(context: Context, from: Int, retryCount: Int) {
        if (AccountSdkLog.getDebugLevel() !== AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("$LOG_TAG#postRetryMessage")
        }
        val message = handler.obtainMessage()
        // The retry keeps the caller's context as passed in, not its application context.
        message.obj = context
        message.what = WHAT_FAIL_RETRY
        message.arg1 = from
        message.arg2 = retryCount
        handler.sendMessageDelayed(message, TIME_OUT_MS.toLong())
    }

    /**
     * tokenExpireTimeMS starts at 0, so this is false until a successful result has been handled.
     */
    override fun isTokenValid(): Boolean = System.currentTimeMillis() < tokenExpireTimeMS

    override fun clearSecurityPhone() {
        if (AccountSdkLog.getDebugLevel() !== AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("${LOG_TAG}clearSecurityPhone: $securityPhone")
        }
        // Only the number is cleared; accessCode, gwAuth and the expiry time are left as they
        // were.
        securityPhone = ""
    }

    /**
     * Returns the response's result code, -2 when the number changed, or -1 when the response is
     * not valid JSON. optInt yields 0 if "result" is missing, so such a response takes the success
     * path.
     */
    private fun handleResult(oldSecurityPhone: String?, result: String, context: Context?): Int {
        if (AccountSdkLog.getDebugLevel() !== AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("${LOG_TAG}ctcc get phone result: $result")
        }
        var resultCode = 0
        try {
            val resultJson = JSONObject(result)
            resultCode = resultJson.optInt("result")
            if (resultCode == RESULT_OK) {
                val data = resultJson.optJSONObject("data")
                if (data != null) {
                    val newSecurityPhone = data.optString("number")
                    // -2: the returned number differs from the one already shown
                    if (!TextUtils.isEmpty(oldSecurityPhone) && oldSecurityPhone != newSecurityPhone) {
                        resultCode = -2
                    } else {
                        securityPhone = newSecurityPhone
                        accessCode = data.optString("accessCode")
                        // expiredTime is read in seconds; for example, 3600 gives 3,600,000 ms, so
                        // the token stays valid for one hour from now.
                        val expiredSeconds = data.optLong("expiredTime", 0)
                        val expiredMillis = expiredSeconds * 1000
                        tokenExpireTimeMS = System.currentTimeMillis() + expiredMillis
                        gwAuth = data.optString("gwAuth")
                        if (context != null) {
                            // refetch the number once the token expires
                            val message = handler.obtainMessage()
                            message.what = WHAT_EXPIRE_RETRY
                            // Prefers the application context so the delayed message does not hold
                            // the caller's context until expiry.
                            message.obj = context.applicationContext ?: context
                            handler.sendMessageDelayed(message, expiredMillis)
                        }
                    }
                } else {
                    // Without a data object nothing is stored, and the result code is returned as
                    // it is.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                            AccountLogReport.Field.ERROR_INFO, "$LOG_TAG#GetTokenCallback", resultJson.toString())
                }
            }
        } catch (e: Exception) {
            resultCode = -1
        }
        return resultCode
    }

    /**
     * Builds a query-style string such as resultMsg=...&traceId=..., adding the trace id only when
     * the response has reqId; returns null if the response cannot be parsed.
     */
    private fun getErrorMsg(result: String): String? {
        var msg: String? = null
        try {
            val resultJson = JSONObject(result)
            msg = if (resultJson.has("reqId")) {
                "resultMsg=" + resultJson.optString("msg") + "&traceId=" + resultJson.optString("reqId")
            } else {
                "resultMsg=" + resultJson.optString("msg")
            }
        } catch (e: Exception) {
        }
        return msg
    }

    /**
     * Wall-clock time in milliseconds after which isTokenValid turns false; written only by
     * handleResult.
     */
    private var tokenExpireTimeMS = 0L

    private var accessCode: String? = null

    private var gwAuth: String? = null

    /**
     * Send time of the running prefetch request, or -1 when none is running.
     */
    private var lastRequestTime = -1L

    /**
     * Bound to the main looper, so retries and expiry refetches run on the main thread whichever
     * thread the library calls back on.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (WHAT_EXPIRE_RETRY == msg.what) {
                // While QuickLoginNetworkMonitor.quickLoginOrBindShowing is true, an expiry
                // message is dropped and nothing new is scheduled.
                if (!QuickLoginNetworkMonitor.quickLoginOrBindShowing) {
                    clearSecurityPhone()
                    AccountSdkLoginQuickUtil.preGetPhone(msg.obj as Context, QuickLogin.GET_PHONE_FROM_EXPIRE)
                }
            } else if (WHAT_FAIL_RETRY == msg.what) {
                // arg1 carries the original from value and arg2 the retry count set by
                // postRetryMessage.
                prepareToGetSecurityPhone(msg.obj as Context, msg.arg1, msg.arg2)
            }
        }
    }

    companion object {
        private const val LOG_TAG = "CTCCQuickLogin"
        private const val MAX_RETRY_COUNT = 2
        private const val CONNECT_TIMEOUT = 5000
        private const val READ_TIMEOUT = 5000
        /**
         * Used both as the library's total request timeout and as the window in which a prefetch
         * counts as still running.
         */
        private const val TOTAL_TIMEOUT = 10000
        /**
         * Delay in milliseconds before a failed prefetch is retried.
         */
        private const val TIME_OUT_MS = 8000
        private const val WHAT_EXPIRE_RETRY = 1
        private const val WHAT_FAIL_RETRY = 2
        private const val RESULT_OK = 0

        /**
         * Shared by every pre-login request: 5000 ms for the connect and read timeouts and 10000
         * ms in total.
         */
        private val setting = CtSetting(CONNECT_TIMEOUT, READ_TIMEOUT, TOTAL_TIMEOUT)

        /**
         * Passed to CtAuth init, and it forwards the library's trace output to AccountSdkLog only
         * when the debug level is not NONE.
         */
        private val mTraceLogger = object : TraceLogger {
            override fun debug(tag: String, msg: String) {
                if (AccountSdkLog.getDebugLevel() !== AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("${LOG_TAG}debug:$tag ,$msg")
                }
            }

            override fun info(tag: String, msg: String) {
                if (AccountSdkLog.getDebugLevel() !== AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.i("${LOG_TAG}info:$tag ,$msg")
                }
            }

            override fun warn(tag: String, msg: String, throwable: Throwable) {
                if (AccountSdkLog.getDebugLevel() !== AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w("${LOG_TAG}info:$tag ,$msg")
                    throwable.printStackTrace()
                }
            }
        }
    }
}
