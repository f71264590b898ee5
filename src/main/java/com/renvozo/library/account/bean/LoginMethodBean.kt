/*
 * Gson model for one login option; the JSON icon key fills platform.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

class LoginMethodBean {
    @SerializedName("icon")
    var platform = ""

    @SerializedName("content")
    var content: String? = null

    @SerializedName("method")
    var method: String? = ""
}
