/*
 * Defines the log-reporting hook the host app implements, plus helpers that build log payloads.
 * The static report packs the SDK version, sense, field, path, content and level into a
 * JSONObject. It passes that object, with the MTAccount tag, to the AccountLogReport instance
 * returned by MTAccount.getReportLog(). The enums supply the fixed string values stored under
 * those keys, and the other helpers format common error texts for the content.
 */
package com.renvozo.library.account.open

import java.io.PrintWriter
import java.io.StringWriter
import org.json.JSONObject

/**
 * 日志上报回调接口，接入方需要将接收的数据进行上报
 */
abstract class AccountLogReport {

    /**
     * Receives each payload built by the static report; such a payload carries the keys level,
     * account_version, sense, field, path and content.
     */
    abstract fun report(level: Level, tag: String, json: JSONObject)

    enum class Sense(val value: String) {
        //登录相关
        LOGIN("login"),

        //注册相关
        REGISTER("register"),

        //验证手机、邮箱、银行卡等
        VERIFY("verify"),

        //invalid GSON data
        INVALID_DATA("gson_opt"),

        //一键登录，sense 为 quick_login
        QUICK_LOGIN("quick_login"),

        //账号管理页面相关
        ACCOUNT_MANAGER("account_manager"),

        //js调用
        WEB_VIEW("web_view"),

        //刷新token
        REFRESH_TOKEN("refresh_token")
    }

    enum class Field(val value: String) {
        //错误信息
        ERROR_INFO("error_info"),

        ARGS_VALUE("args_value"),

        //调用信息
        DEBUG_INFO("debug_info")
    }

    enum class Level(val value: String) {
        D("D"),
        I("I"),
        W("W"),
        E("E")
    }

    companion object {

        private const val KEY_LEVEL = "level"

        private const val KEY_ACCOUNT_SDK_VERSION = "account_version"

        private const val KEY_SENSE = "sense"

        private const val KEY_FIELD = "field"

        const val LOG_TAG = "MTAccount"

        /**
         * 请求路径
         */
        private const val KEY_PATH = "path"

        /**
         * 日志内容
         */
        private const val KEY_LOG = "content"

        @JvmStatic
        fun convert2String(e: Throwable?): String {
            // A null Throwable yields an empty string rather than null, so the result can go
            // straight into the content field.
            if (e != null) {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                // The full stack trace, causes included, is printed into the StringWriter and
                // returned as text.
                e.printStackTrace(pw)
                return sw.buffer.toString()
            }
            return ""
        }

        /**
         * 常见错误描述
         */
        @JvmStatic
        fun httpCodeError(code: Int): String {
            return "http code is not 200:$code"
        }

        @JvmStatic
        fun fromJsonError(text: String): String {
            return "fromJson error:$text"
        }

        @JvmStatic
        fun report(level: Level, sense: Sense, field: Field, path: String, log: String) {
            val json = JSONObject()
            json.put(KEY_ACCOUNT_SDK_VERSION, MTAccount.getSDKVersion())
            json.put(KEY_SENSE, sense.value)
            json.put(KEY_FIELD, field.value)
            json.put(KEY_PATH, path)
            json.put(KEY_LOG, log)
            json.put(KEY_LEVEL, level.value)
            MTAccount.getReportLog().report(level, LOG_TAG, json)
        }
    }
}
