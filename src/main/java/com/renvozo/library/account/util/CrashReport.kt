/*
 * Reports a caught exception's full stack trace as an error log under the given path and sense,
 * except in an app whose package name matches the hard-coded one.
 */
package com.renvozo.library.account.util

import android.app.Application
import com.renvozo.library.account.open.AccountLogReport
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.jvm.JvmStatic

object CrashReport {

    /**
     * crash日志上报
     * @param path       标记，用于区分不同的crash
     * @param sense      用于区分crash日志上报出口
     */
    @JvmStatic
    fun postCatchedException(
        application: Application,
        path: String,
        sense: AccountLogReport.Sense,
        throwable: Throwable
    ) {
        if ("com.mt.mtxx.mtxx" == application.packageName) {
            return
        }
        // Printing the stack trace into a StringWriter captures the trace, including its causes,
        // as one string.
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        throwable.printStackTrace(pw)
        AccountLogReport.report(
            AccountLogReport.Level.E,
            sense,
            AccountLogReport.Field.ERROR_INFO,
            path,
            sw.toString()
        )
    }
}
