/*
 * Asks the server for the result of an account logoff, keyed either by phone number with area code
 * or by uid, at the current API host. Both queries build the common parameters, add the host
 * client secret, attach them to the request and send it asynchronously. When debug logging is
 * enabled, the parameters are logged with the secret removed. The reply is only written to the
 * debug log; nothing is stored or exposed to observers.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog

class AccountSdkLogoffResultViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Phone variant: the server receives phone_cc and phone rather than uid.
     */
    fun queryLogoffResult(areaCode: String, phone: String) {
        val httpRequest = HttpRequest()
        httpRequest.url(
            MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_QUERY_LOGOFF_RESULT
        )
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        // The secret goes into the request but is filtered out of the debug log below.
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["phone_cc"] = areaCode
        params["phone"] = phone
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", params, false)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // filterKeys builds a new map without client_secret, so the log omits it while params
            // itself, already attached, keeps it.
            AccountSdkLog.d(">>> Logoff result >> " + params.filterKeys { it != "client_secret" })
        }
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, LogoffResultCallback())
    }

    /**
     * Uid variant: identical to the phone query except that only uid identifies the account.
     */
    fun queryLogoffResult(uid: String) {
        val httpRequest = HttpRequest()
        httpRequest.url(
            MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_QUERY_LOGOFF_RESULT
        )
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["uid"] = uid
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", params, false)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d(">>> Logoff result >> " + params.filterKeys { it != "client_secret" })
        }
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, LogoffResultCallback())
    }

    /**
     * This nested class holds no reference to the ViewModel, and it neither parses the status code
     * nor keeps the body.
     */
    class LogoffResultCallback : TextResponseCallback() {
        override fun onResponse(
            statusCode: Int,
            headers: Map<String, List<String>>?,
            data: String?
        ) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d(">>> Logoff result >> $statusCode $data")
            }
        }

        override fun onException(httpRequest: HttpRequest, e: Exception?) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                // e may be null, in which case Kotlin's nullable toString logs the text "null".
                AccountSdkLog.d(">>> Logoff result >> " + e.toString())
            }
        }
    }

    /**
     * Neither constant is read anywhere in this class.
     */
    companion object {
        const val QUERY_BY_UID = 1
        const val QUERY_BY_PHONE = 2
    }
}
