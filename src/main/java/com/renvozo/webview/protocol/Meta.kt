/*
 * Carries a handler's result status back to the page as JSON: a code, optional message and params,
 * and app and webview version strings filled from defaults.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName

/**
 * 协议结果描述类
 */
data class Meta(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("params")
    val params: Any? = null,
    @SerializedName("appVersion")
    val appVersion: String = SystemInfoProtocol.appVersionName,
    @SerializedName("webviewVersion")
    val webviewVersion: String = "4.8.2"
) {
    companion object {
        /**
         * 成功
         */
        const val SUCCESS = 0

        /**
         * common http_status_code
         */
        const val CANCEL = 510

        const val NO_FOUND = 404

        /**
         * Sent by NoSupportProtocol together with a fixed not-supported message.
         */
        const val NO_SUPPORT = 403
    }
}
