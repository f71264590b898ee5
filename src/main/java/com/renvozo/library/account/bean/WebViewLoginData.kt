/*
 * Holds the Gson-mapped display settings for a web-view login page: how it is shown and the
 * popup's texts, colours and icon. type defaults to "fullscreen", and the three checks compare it
 * with fixed strings. Two JSON keys map to fields with different names: popupCloseIcon to
 * closeIcon and popupOtherTextColor to popupCountdownTextColor.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

class WebViewLoginData {

    @SerializedName("type")
    var type: String = "fullscreen"

    @SerializedName("source")
    var source: String = ""

    @SerializedName("halfSecondTitle")
    var halfSecondTitle: String = ""

    @SerializedName("popupTitleImage")
    var popupTitleImage: String = ""

    @SerializedName("popupOkText")
    var popupOkText: String? = null

    @SerializedName("popupCloseIcon")
    var closeIcon: String? = null

    @SerializedName("popupOkTextColor")
    var popupOkTextColor: String? = null

    @SerializedName("popupOtherTextColor")
    var popupCountdownTextColor: String? = null

    @SerializedName("popupOkBgColor")
    var popupOkBgColor: String? = null

    /**
     * The match is exact and case-sensitive, so a value such as "Half" makes all three checks
     * false.
     */
    fun isFullScreen(): Boolean {
        return "fullscreen" == type
    }

    fun isHalfScreen(): Boolean {
        return "half" == type
    }

    fun isPopup(): Boolean {
        return "popup" == type
    }
}
