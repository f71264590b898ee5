/*
 * Implements phone-number quick login through the CMCC AuthnHelper SDK in two stages. A
 * getPhoneInfo prefetch stores the masked number in securityPhone, then loginAuth returns a token
 * that is stored in accessToken and handed to the caller as a CMCCToken. prepareToGetSecurityPhone
 * runs the prefetch ahead of time, with a ten-second duplicate guard and delayed retries posted to
 * a main-looper Handler. getToken runs the prefetch itself when no number is stored, then calls
 * itself again for the token stage, and every outcome is sent to the statistics calls.
 * initQuickLoginConfig must run first, because both entry points return early while config is
 * null.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.cmic.sso.sdk.auth.AuthnHelper
import com.cmic.sso.sdk.auth.TokenListener
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.QuickLoginConfig
import com.renvozo.library.account.util.AccountSdkLog
import org.json.JSONObject

/**
 * 移动快捷登录
 *
 */

class CMCCQuickLogin : QuickLogin<CMCCToken>() {

    /**
     * CMCC app id and secret from initQuickLoginConfig; null until that call.
     */
    private var config: QuickLoginConfig.CMCC? = null
    /**
     * Start time of an in-flight prefetch, or -1 when none is pending; every getPhoneInfo
     * completion resets it.
     */
    internal var lastRequestTime: Long = -1L
    /**
     * Token from the latest successful loginAuth, written by handleGetTokenResult before
     * callback.onComplete reads it.
     */
    private var accessToken: String = ""

    /**
     * Runs retries on the main thread; each message carries the Context in obj, the from value in
     * arg1 and the retry count in arg2.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (WHAT_FAIL_RETRY == msg.what) {
                prepareToGetSecurityPhone(msg.obj as Context, msg.arg1, msg.arg2)
            }
        }
    }

    override fun initQuickLoginConfig(config: QuickLoginConfig) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("CMCC initQuickLoginConfig $config")
        }
        this.config = config.cmcc
    }

    override fun getToken(context: Context, callback: OnTokenCallback<CMCCToken>, screenType: String, screenName: ScreenName) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("CMCC getToken $config")
        }
        // Without config the method returns without invoking either callback method.
        if (config == null) {
            AccountSdkLog.d("CMCCQuickLogin#prepareToGetSecurityPhone() failed! config is null !")
            return
        }

        var staticPrefetchEvent = "C10A3L1S9"
        var staticRequestEvent = "C10A3L1S10"
        var staticRequestFailEvent = "C10A3L1S11"

        // Statistics event codes: the C10 set for ScreenName.QUICK, the C13 set for every other
        // screen.
        if (screenName != ScreenName.QUICK) {
            staticPrefetchEvent = "C13A3L1S9"
            staticRequestEvent = "C13A3L1S10"
            staticRequestFailEvent = "C13A3L1S11"
        }

        val network = QuickLoginNetworkMonitor.getNetworkType(context)
        // With no stored number, the prefetch runs first; on success handleGetPhoneResult has
        // filled securityPhone, so the recursive getToken takes the loginAuth branch.
        if (TextUtils.isEmpty(securityPhone)) {
            AuthnHelper.getInstance(context).getPhoneInfo(config!!.appId, config!!.appSecret, object : TokenListener {

                override fun onGetTokenComplete(jsonObject: JSONObject?) {
                    // Clears the duplicate guard that prepareToGetSecurityPhone checks.
                    lastRequestTime = -1L
                    val resultCode = handleGetPhoneResult(jsonObject)
                    if (0 != resultCode) {
                        prefetchNumberStatics(screenType, screenName, 0 == resultCode, resultCode, getErrorMsg(jsonObject), MobileOperator.CMCC, 1, network, null)
                        AccountStatisApi.requestStaticsPreLogin(staticRequestFailEvent, -1, 0, MobileOperator.getStaticsOperatorName(MobileOperator.CMCC), network, null)
                        callback.onFailed(MobileOperator.CMCC)
                    } else {
                        prefetchNumberStatics(screenType, screenName, 0 == resultCode, resultCode, null, MobileOperator.CMCC, 1, network, null)
                        getToken(context, callback, screenType, screenName)
                    }
                }
            })
            // Logged as soon as the prefetch request is issued, before its result arrives.
            AccountStatisApi.requestStaticsPreLogin(staticRequestEvent, -1, 0, MobileOperator.getStaticsOperatorName(MobileOperator.CMCC), network, null)

        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("CMCCQuickLogin#getToken() doing ...")
            }
            AuthnHelper.getInstance(context).loginAuth(config!!.appId, config!!.appSecret, object : TokenListener {

                override fun onGetTokenComplete(jsonObject: JSONObject?) {
                    val resultCode = handleGetTokenResult(jsonObject)
                    if (0 == resultCode) {
                        fetchTokenStatics(screenType, screenName, 0 == resultCode, resultCode, null, MobileOperator.CMCC, network)
                        callback.onComplete(MobileOperator.CMCC, CMCCToken(accessToken))

                    } else {
                        fetchTokenStatics(screenType, screenName, 0 == resultCode, resultCode, getErrorMsg(jsonObject), MobileOperator.CMCC, network)
                        callback.onFailed(MobileOperator.CMCC)
                        AccountStatisApi.requestStaticsPreLogin(staticPrefetchEvent, -1, resultCode, MobileOperator.getStaticsOperatorName(MobileOperator.CMCC), network, getErrorMsg(jsonObject))
                    }
                }
            })
        }
    }

    /**
     * Builds a statistics message from desc and, when present, traceId; desc x and traceId t give
     * resultMsg=x&traceId=t, and any exception yields null.
     */
    internal fun getErrorMsg(jsonObject: JSONObject?): String? {
        try {
            return if (null != jsonObject && jsonObject.has("traceId")) {
                "resultMsg=${jsonObject?.optString("desc")}&traceId=${jsonObject?.optString("traceId")}"
            } else {
                "resultMsg=${jsonObject?.optString("desc")}"
            }
        } catch (e: Exception) {
        }
        return null
    }

    override fun prepareToGetSecurityPhone(context: Context, from: Int) {
        prepareToGetSecurityPhone(context, from, 0)
    }

    private fun prepareToGetSecurityPhone(context: Context, from: Int, retry: Int) {

        // A number already stored refuses the prefetch, so repeated calls after success do nothing
        // until clearSecurityPhone.
        if (!TextUtils.isEmpty(securityPhone)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("CMCCQuickLogin#prepareToGetSecurityPhone() refused! <securityPhone is not null>")
            }
            return
        }
        if (config == null) {
            AccountSdkLog.d("CMCCQuickLogin#prepareToGetSecurityPhone() failed! config is null !")
            return
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("CMCCQuickLogin#prepareToGetSecurityPhone() doing...")
        }
        // A prefetch started under ten seconds ago and still pending blocks a new one; a value of
        // -1 means none is pending.
        if (lastRequestTime > 0 && (System.currentTimeMillis() - lastRequestTime) < 10 * 1000) {
            AccountSdkLog.d("CMCCQuickLogin##prepareToGetSecurityPhone() repeat request...")
            return
        }
        lastRequestTime = System.currentTimeMillis()

        val network = QuickLoginNetworkMonitor.getNetworkType(context)
        AuthnHelper.getInstance(context).getPhoneInfo(config!!.appId, config!!.appSecret, object : TokenListener {

            override fun onGetTokenComplete(jsonObject: JSONObject?) {
                lastRequestTime = -1L
                val resultCode: Int = handleGetPhoneResult(jsonObject)
                if (0 == resultCode) {
                    prefetchNumberStatics(null, null, true, resultCode, null, MobileOperator.CMCC, retry + 1, network, from)
                    AccountStatisApi.requestStaticsPreLogin("C10A3L1S6", from, resultCode, MobileOperator.getStaticsOperatorName(MobileOperator.CMCC), network, null)
                    // Success clears QuickLoginNetworkMonitor.isMonitorOpen, and giving up after
                    // the last retry sets it.
                    QuickLoginNetworkMonitor.isMonitorOpen = false
                } else {
                    prefetchNumberStatics(null, null, false, resultCode, getErrorMsg(jsonObject), MobileOperator.CMCC, retry + 1, network, from)
                    // retry starts at 0, so with MAX_RETRY_COUNT 2, attempts 0 and 1 each schedule
                    // another and attempt 2 gives up, for three getPhoneInfo calls in all.
                    if (retry < MAX_RETRY_COUNT) {
                        postRetryMessage(context, from, retry + 1)
                    } else {
                        QuickLoginNetworkMonitor.isMonitorOpen = true
                        AccountStatisApi.requestStaticsPreLogin("C10A3L1S8", from, resultCode, MobileOperator.getStaticsOperatorName(MobileOperator.CMCC), network, getErrorMsg(jsonObject))
                    }
                    // Sent on every failure, including the final one that also sends C10A3L1S8.
                    AccountStatisApi.requestStaticsPreLogin("C10A3L1S7", from, resultCode, MobileOperator.getStaticsOperatorName(MobileOperator.CMCC), network, getErrorMsg(jsonObject))
                }
            }
        })
    }


    override fun clearSecurityPhone() {
        synchronized(this) {
            // Emptying the number lets the next prepareToGetSecurityPhone pass its first guard and
            // makes getToken prefetch again.
            securityPhone = ""
        }
    }

    private fun postRetryMessage(context: Context, from: Int, retry: Int) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("CMCCQuickLogin#postRetryMessage")
        }
        val msg = handler.obtainMessage()
        msg.obj = context
        msg.what = WHAT_FAIL_RETRY
        msg.arg1 = from
        msg.arg2 = retry
        // The retry waits TIME_OUT_MS, eight seconds, before calling prepareToGetSecurityPhone
        // again with the higher count; lastRequestTime was already reset, so the duplicate guard
        // lets it through.
        handler.sendMessageDelayed(msg, TIME_OUT_MS.toLong())
    }

    /**
     * 处理预取号结果
     *
     * @param jsonObject 预取号结果集
     * @return [RESULT_OK] 预取号成功
     */
    internal fun handleGetPhoneResult(jsonObject: JSONObject?): Int {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

            AccountSdkLog.d("CMCC get phone result: $jsonObject")
        }

        // A null result maps to -1, the same code as a parsing exception.
        if (jsonObject == null) {
            return -1
        }
        return try {
            val resultCode = jsonObject.optInt("resultCode")
            // Success is decided by the presence of the securityphone field, not by resultCode.
            if (jsonObject.has(JSON_KEY_SECURITY_PHONE)) {
                securityPhone = jsonObject.optString(JSON_KEY_SECURITY_PHONE)
                RESULT_OK
            } else {
                // A result of resultCode 0 without the field returns -1000, so callers never treat
                // it as success; other codes pass through unchanged.
                if (resultCode == 0) -1000 else resultCode
            }
        } catch (e: Exception) {
            -1
        }
    }

    private fun handleGetTokenResult(jsonObject: JSONObject?): Int {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

            // only the result code is logged, the result carries the login token
            AccountSdkLog.d("CMCC get token result: ${jsonObject?.optInt("resultCode")}")
        }

        if (jsonObject == null) {
            return -1
        }
        return try {
            val resultCode = jsonObject.optInt("resultCode")
            // Same mapping as handleGetPhoneResult, but keyed on the token field, whose value goes
            // into accessToken.
            if (jsonObject.has("token")) {
                accessToken = jsonObject.optString("token")
                RESULT_OK
            } else {
                if (resultCode == 0) -1000 else resultCode
            }
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * TIME_OUT_MS serves only as the retry delay, and RESULT_OK is the code both result handlers
     * return on success.
     */
    companion object {

        /**
         * 日志标签
         */
        private const val LOG_TAG = "CMCCQuickLogin"
        /**
         * JSON_KEY 脱敏手机号
         */
        private const val JSON_KEY_SECURITY_PHONE = "securityphone"
        /**
         * 超时时间(毫秒)
         */
        private const val TIME_OUT_MS = 8 * 1000
        /**
         * 重试消息
         */
        private const val WHAT_FAIL_RETRY = 2
        /**
         * 最大重试次数
         */
        private const val MAX_RETRY_COUNT = 2
        /**
         * 成功返回值
         */
        private const val RESULT_OK = 0
    }
}
