/*
 * Gson model for an API reply: a meta block carrying status code and messages plus an optional
 * typed response payload.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * 接口返回数据模型
 */
data class AccountApiResult<out T>(
    @SerializedName("meta") var meta: MetaBean,
    @SerializedName("response") val response: T? = null
) {

    /**
     * Only code 0 counts as success; a reply without a code keeps the default -1 and fails.
     */
    fun isSuccessful(): Boolean {
        return meta.code == 0
    }

    companion object {
        const val DEFAULT_ERROR = -1
    }

    data class MetaBean(
        @SerializedName("code") val code: Int = -1,
        @SerializedName("msg")
        val msg: String? = null
    ) : AccountSdkBaseBean() {

        @SerializedName("request_id")
        private var requestId: String? = null

        @SerializedName("request_uri")
        private var requestUri: String? = null

        @SerializedName("error")
        var error: String? = null

        @SerializedName("sid")
        var sid: String? = null
    }
}
