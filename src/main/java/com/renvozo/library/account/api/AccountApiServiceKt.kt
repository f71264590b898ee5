/*
 * Runs account API calls so that any exception becomes a failure result with code -1 and a
 * localized message instead of propagating, letting login flows carry on. Both helpers classify
 * the exception the same way: transport failures are only logged as warnings, while JSON parse
 * errors, HTTP error statuses and anything unlisted are also sent to AccountLogReport under the
 * given path. handleHttpException returns the AccountApiResult itself; handleHttpExceptionAsJson
 * returns the same -1 result serialized to a JSON string.
 */
package com.renvozo.library.account.api

import android.app.Application

import com.google.gson.JsonSyntaxException
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import javax.net.ssl.SSLHandshakeException

import retrofit2.HttpException

/**
 * zhMode only picks the _zh variant of the error string; for example, a SocketTimeoutException
 * with zhMode true yields code -1, the accountsdk_login_request_error_zh text, and no report.
 */
internal suspend fun <T> handleHttpException(application: Application, path: String,
                                             zhMode: Boolean = false, block: suspend () -> AccountApiResult<T>):
        AccountApiResult<T> {
    try {
        return block.invoke()
    } catch (e: Exception) {
        // 只上报非网络类的异常
        val needReport = when (e) {
            is UnknownHostException, is ConnectException, is SSLHandshakeException,
            is CancellationException, is SocketTimeoutException -> false
            is JsonSyntaxException, is HttpException -> true
            is SocketException, is IOException -> false
            else -> true
        }
        // Every caught exception is logged, CancellationException included, which is converted to
        // the -1 result like the others rather than rethrown; reports always use Sense.REGISTER
        // whatever the path.
        AccountSdkLog.w("$path $e")
        if (needReport) {
            AccountLogReport.report(
                    AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO, path, AccountLogReport.convert2String(e))
        }
        //网络异常时返回服务端异常，保持流程执行
        return AccountApiResult(AccountApiResult.MetaBean(-1,
                if (zhMode) application.getString(R.string.accountsdk_login_request_error_zh) else application.getString(R.string.accountsdk_login_request_error)))
    }
}

/**
 * Has no zhMode, so the fallback message is always the non-zh error string.
 */
internal suspend fun handleHttpExceptionAsJson(application: Application, path: String,
                                          block: suspend () -> String):
        String {
    try {
        return block.invoke()
    } catch (e: Exception) {
        // 只上报非网络类的异常
        val needReport = when (e) {
            is UnknownHostException, is ConnectException, is SSLHandshakeException,
            is CancellationException, is SocketTimeoutException -> false
            is JsonSyntaxException, is HttpException -> true
            is SocketException, is IOException -> false
            else -> true
        }
        AccountSdkLog.w("$path $e")
        if (needReport) {
            AccountLogReport.report(
                    AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO, path, AccountLogReport.convert2String(e))
        }
        //网络异常时返回服务端异常，保持流程执行
        return AccountSdkJsonUtil.toJson(AccountApiResult<String>(AccountApiResult.MetaBean(-1,
                application.getString(R.string.accountsdk_login_request_error))))
    }
}
