/*
 * Gson-mapped reply with handler code, meta and a response defaulting to an empty map.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName

data class WebViewResult(
        @SerializedName("handler") var handleCode: String,
        @SerializedName("meta") val meta: Meta,
        @SerializedName("response") val response: Any = mapOf<String, Any?>()
)
