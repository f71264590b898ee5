/*
 * Sends three account queries (login methods, user status, logoff result) to the current API host
 * and reports each result to a Kotlin lambda as a success flag plus a parsed bean. Each public
 * method shows a loading dialog, builds a parameter map from a QueryRequest, hands it to the
 * shared HTTP helper, adds the access token header when there is a token, and starts an
 * asynchronous request. A shared callback base closes the dialog, checks the HTTP status and parse
 * result, and turns each failure it handles into a centered toast plus a (false, null) call.
 * Subclasses decide only how a parsed body maps to success.
 */
package com.renvozo.library.account.api

import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import com.renvozo.grace.http.HttpClient
import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkWidgetManager
import java.lang.ref.WeakReference

/**
 * Holds no state; each call builds its own request and callback object.
 */
object AccountQueryApi {

    /**
     * Asks the server which login methods apply to the given phone and optional uid or screen
     * name; the result arrives later through resultCallback, not as a return value.
     */
    @JvmStatic
    fun queryLoginMethod(activity: BaseAccountSdkActivity, queryRequest: QueryRequest, resultCallback: (Boolean, AccountSdkLoginMethodBean?) -> Unit) {
        // Shown before any network work; it stays up until onResponse or onException closes it,
        // which happens only while the activity is still reachable and not finishing.
        AccountSdkWidgetManager.showLoadingDialog(activity)
        // Read once and used for both the common params and the header, so both carry the same
        // token.
        val accessToken = MTAccount.getAccessToken()
        val request = HttpRequest()
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_LOGIN_METHOD_LIST)

        val params = AccountSdkHttpUtils.getCommonHttpParams()
        with(params) {
            put("phone_cc", queryRequest.phoneCC)
            put("phone", queryRequest.phone)
            // TextUtils.isEmpty treats null and an empty string alike, so an empty uid is left out
            // rather than sent blank, and the !! cannot throw after this check.
            if (!TextUtils.isEmpty(queryRequest.uid)) {
                put("uid", queryRequest.uid!!)
            }
            if (!TextUtils.isEmpty(queryRequest.userName)) {
                put("screen_name", queryRequest.userName!!)
            }
            // phone_cc, phone and verify_code are put on every call, even when empty, since
            // QueryRequest declares them non-null.
            put("verify_code", queryRequest.verifyCode)
        }
        // Called after all query fields are in params, so the helper receives the full set
        // together with the token.
        AccountSdkHttpUtils.addCommonParams2Request(request, true, accessToken, params, false)
        // The header is added only for a non-empty token, so without a token the query goes out
        // with no Access-Token header.
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken)
        }
        // The callback holds the activity weakly, so a pending request does not keep a closed
        // screen in memory.
        val httpCallback = RequestLoginMethodCallback(activity, resultCallback)
        // Returns at once; success or failure is reported only through httpCallback.
        HttpClient.getInstance().requestAsync(request, httpCallback)
    }

    /**
     * Same request shape as queryLoginMethod, sent to the user-status endpoint and parsed into
     * AccountSdkUserStatusBean.
     */
    @JvmStatic
    fun queryUserStatus(activity: BaseAccountSdkActivity, queryRequest: QueryRequest, resultCallback: (Boolean, AccountSdkUserStatusBean?) -> Unit) {
        AccountSdkWidgetManager.showLoadingDialog(activity)
        val accessToken = MTAccount.getAccessToken()
        val request = HttpRequest()
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_GET_USER_STATUS)

        val params = AccountSdkHttpUtils.getCommonHttpParams()
        with(params) {
            put("phone_cc", queryRequest.phoneCC)
            put("phone", queryRequest.phone)
            if (!TextUtils.isEmpty(queryRequest.uid)) {
                put("uid", queryRequest.uid!!)
            }
            if (!TextUtils.isEmpty(queryRequest.userName)) {
                put("screen_name", queryRequest.userName!!)
            }
            put("verify_code", queryRequest.verifyCode)
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, true, accessToken, params, false)
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken)
        }
        val httpCallback = RequestGetUserStatusCallback(activity, resultCallback)
        HttpClient.getInstance().requestAsync(request, httpCallback)
    }

    /**
     * Unlike the other two queries this one never sends screen_name, and it reuses the user-status
     * callback, so the response is parsed as AccountSdkUserStatusBean.
     */
    @JvmStatic
    fun queryLogoffResult(activity: BaseAccountSdkActivity, queryRequest: QueryRequest, resultCallback: (Boolean, AccountSdkUserStatusBean?) -> Unit) {
        AccountSdkWidgetManager.showLoadingDialog(activity)
        val accessToken = MTAccount.getAccessToken()
        val request = HttpRequest()
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_QUERY_LOGOFF_RESULT)

        val params = AccountSdkHttpUtils.getCommonHttpParams()
        with(params) {
            put("phone_cc", queryRequest.phoneCC)
            put("phone", queryRequest.phone)
            if (!TextUtils.isEmpty(queryRequest.uid)) {
                put("uid", queryRequest.uid!!)
            }
            put("verify_code", queryRequest.verifyCode)
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, true, accessToken, params, false)
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken)
        }
        // Same callback class as queryUserStatus, so the same success rule applies: meta code 0.
        val httpCallback = RequestGetUserStatusCallback(activity, resultCallback)
        HttpClient.getInstance().requestAsync(request, httpCallback)
    }

    /**
     * Input for all three queries; uid and userName are skipped when null or empty, while the
     * other fields are always sent.
     */
    data class QueryRequest(
        val phoneCC: String,
        val phone: String,
        val uid: String?,
        val userName: String?,
        val verifyCode: String,
    )

    /**
     * T is the bean type passed to resultCallback on success; the failure paths here pass null
     * instead.
     */
    private abstract class RequestCommonCallback<T>(activity: BaseAccountSdkActivity, private val resultCallback: (Boolean, T?) -> Unit) :
        TextResponseCallback() {

        /**
         * Once the activity is collected, responses are dropped without closing the dialog,
         * toasting or invoking the callback.
         */
        private val activityWeakReference = WeakReference(activity)

        /**
         * Example: code 200 with parsable text goes to handlerResponse; code 500, or code 200 with
         * null text, shows the generic error toast and calls back (false, null).
         */
        override fun onResponse(code: Int, responseHeaders: MutableMap<String, MutableList<String>>?, text: String?) {
            val activity = requireActivity()
            val resultCallback = requireCallBack()
            // Logs the raw body before any check, whenever the debug level is not NONE.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("query response : $text")
            }
            // A gone or finishing activity means nothing is closed, toasted or invoked for this
            // response.
            if (activity != null && !activity.isFinishing && resultCallback != null) {
                AccountSdkWidgetManager.closeLoadingDialog(activity)
                // Of the exceptions handlerResponse may throw, only JsonSyntaxException is turned
                // into a failure report here.
                if (code == 200 && text != null) {
                    try {
                        handlerResponse(activity, resultCallback, text)
                    } catch (e: JsonSyntaxException) {
                        sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), resultCallback)
                    }
                } else {
                    sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), resultCallback)
                }
            }
        }

        /**
         * Request failure path: closes the dialog and reports the generic error.
         */
        override fun onException(httpRequest: HttpRequest?, e: java.lang.Exception?) {
            val activity = requireActivity()
            if (activity != null && !activity.isFinishing) {
                AccountSdkWidgetManager.closeLoadingDialog(activity)
                // sendFailUIAction shows the toast and skips the invoke when the callback is null.
                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), requireCallBack())
            }
        }

        private fun requireActivity(): BaseAccountSdkActivity? {
            return activityWeakReference.get()
        }

        /**
         * The callback is held strongly, so a lambda with no other strong reference stays
         * reachable until the response arrives.
         */
        private fun requireCallBack(): ((Boolean, T?) -> Unit)? {
            return resultCallback
        }

        /**
         * Posts to the UI thread and checks isFinishing again there, because the activity may
         * begin finishing before the posted block runs; a finishing activity gets neither the
         * toast nor the callback.
         */
        protected fun sendFailUIAction(activity: BaseAccountSdkActivity, msg: String, resultCallback: ((Boolean, T?) -> Unit)?) {
            activity.runOnUiThread {
                if (activity.isFinishing) {
                    return@runOnUiThread
                }
                activity.toastOnUIThreadCenter(msg)
                resultCallback?.invoke(false, null)
            }
        }

        /**
         * Runs only for HTTP 200 with non-null text; both implementations parse the text and end
         * in either a success call or sendFailUIAction.
         */
        protected abstract fun handlerResponse(activity: BaseAccountSdkActivity, resultCallback: (Boolean, T?) -> Unit, response: String)
    }


    private class RequestLoginMethodCallback(activity: BaseAccountSdkActivity, resultCallback: (Boolean, AccountSdkLoginMethodBean?) -> Unit) :
        RequestCommonCallback<AccountSdkLoginMethodBean>(activity, resultCallback) {

        /**
         * Success needs a parsed bean with non-null meta whose code is 0; any other outcome
         * reports failure.
         */
        override fun handlerResponse(
            activity: BaseAccountSdkActivity,
            resultCallback: ((Boolean, AccountSdkLoginMethodBean?) -> Unit),
            response: String
        ) {
            val loginMethodBean = AccountSdkJsonUtil.fromJson(response, AccountSdkLoginMethodBean::class.java)
            if (loginMethodBean != null && loginMethodBean.meta != null) {
                val meta = loginMethodBean.meta
                if (meta!!.code == 0) {
                    // Posted to the UI thread, so the success lambda runs there just as the
                    // failure path does.
                    activity.runOnUiThread {
                        resultCallback.invoke(true, loginMethodBean)
                    }
                } else {
                    // The server message is passed through as the toast text; a null msg falls
                    // back to the generic message.
                    sendFailUIAction(activity, loginMethodBean.meta!!.msg ?: activity.getString(R.string.accountsdk_login_request_error), resultCallback)
                }
            } else {
                // Reached when the text parses to null or carries no meta.
                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), resultCallback)
            }
        }
    }

    /**
     * Shared by queryUserStatus and queryLogoffResult.
     */
    private class RequestGetUserStatusCallback(activity: BaseAccountSdkActivity, resultCallback: (Boolean, AccountSdkUserStatusBean?) -> Unit) :
        RequestCommonCallback<AccountSdkUserStatusBean>(activity, resultCallback) {
        override fun handlerResponse(
            activity: BaseAccountSdkActivity,
            resultCallback: (Boolean, AccountSdkUserStatusBean?) -> Unit,
            response: String
        ) {
            val loginMethodBean = AccountSdkJsonUtil.fromJson(response, AccountSdkUserStatusBean::class.java)
            if (loginMethodBean != null && loginMethodBean.meta != null) {
                val meta = loginMethodBean.meta
                if (meta!!.code == 0) {
                    // Invoked directly on the thread that delivered onResponse, not posted through
                    // runOnUiThread as the failure path and the login-method success are.
                    resultCallback.invoke(true, loginMethodBean)
                } else {
                    sendFailUIAction(activity, loginMethodBean.meta!!.msg ?: activity.getString(R.string.accountsdk_login_request_error), resultCallback)
                }
            } else {
                // Reached when the text parses to null or carries no meta, and reported with the
                // generic message.
                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), resultCallback)
            }
        }
    }
}
