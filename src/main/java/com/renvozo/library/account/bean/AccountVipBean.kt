/*
 * Gson model for a user's VIP state: a per-app detail list plus two deprecated flags.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

class AccountVipBean(
    @SerializedName("list") var list: List<VipDetailBean>? = null
) {

    /**
     * Defaults to 3, so isXiuxiuVip stays false unless the server sends 1.
     */
    @Deprecated(message = "3.3.8 版本开始废弃")
    @SerializedName("xiuxiu_vip")
    var xiuxiuVip: Int = 3

    @Deprecated(message = "3.3.8 版本开始废弃")
    @SerializedName("meiyan_vip")
    var meiyanVip: Int = 3

    @Deprecated(message = "3.3.8 版本开始废弃")
    fun isXiuxiuVip(): Boolean {
        return xiuxiuVip == 1
    }

    @Deprecated(message = "3.3.8 版本开始废弃")
    fun isMeiyanVip(): Boolean {
        return meiyanVip == 1
    }

    val vipIcon: String?
        get() {
        // Only the first list entry is examined: with [status 0, status 1] the result is null, and
        // an empty or missing list also gives null.
        val detailBean = list?.takeIf { it.isNotEmpty() }?.get(0).takeIf { it?.status == 1 }
        return detailBean?.icon
    }

    data class VipDetailBean(
        @SerializedName("app_id") var appId: Int = 0,
        @SerializedName("icon") var icon: String = "",
        @SerializedName("status") var status: Int = 0
    )
}
