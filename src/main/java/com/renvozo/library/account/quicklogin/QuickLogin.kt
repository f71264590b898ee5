/*
 * Base class for operator quick-login providers, generic over the token type they return.
 * Subclasses supply token fetching, number pre-fetching, clearing and config setup. The base hides
 * securityPhone behind isTokenValid and builds the analytics events for number pre-fetches and
 * token fetches. Shared constants define the local error codes and the origins of a pre-fetch.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.QuickLoginConfig

abstract class QuickLogin<T : BaseToken> {

    companion object {
        /**
         * Negative local result codes, kept apart from 0, which callers treat as success.
         */
        const val SECURITY_PHONE_CHANGED = -2

        const val JSON_PARSER = -1

        /**
         * Origins of a pre-fetch. prefetchNumberStatics maps each one to a prefetch_scene label.
         */
        const val GET_PHONE_FROM_INIT = 0
        const val GET_PHONE_FROM_NETWORK_CHANGED = 1
        const val GET_PHONE_FROM_LOGOUT = 2
        const val GET_PHONE_FROM_EXPIRE = 3
    }


    /**
     * Reads return "" whenever isTokenValid is false, so an expired number looks absent. The base
     * isTokenValid is always true, so a provider that does not override it gets the stored value
     * back. Only subclasses can write this property.
     */
    var securityPhone = ""
        get() = if (!isTokenValid()) "" else field
        protected set

    /**
     * 获取token
     *
     * @param context    Context
     * @param callback   Callback
     * @param screenType String
     * @param screenName ScreenName
     */
    abstract fun getToken(
        context: Context,
        callback: OnTokenCallback<T>,
        screenType: String,
        screenName: ScreenName
    )


    /**
     * 获取应用id
     *
     * @return String
     */
    open fun getAppId(): String {
        // Default for providers that do not override it.
        return ""
    }

    /**
     * 预取号
     *
     * @param context Context
     */
    abstract fun prepareToGetSecurityPhone(context: Context, from: Int)

    /**
     * 清除预取号信息
     */
    abstract fun clearSecurityPhone()

    /**
     * 初始化一键登录Config
     *
     * @param config QuickLoginConfig
     */
    abstract fun initQuickLoginConfig(config: QuickLoginConfig)

    /**
     * Default: the token never expires.
     */
    open fun isTokenValid(): Boolean = true

    /**
     * Sends a "prefetch_number" event of type get_num. error_desc and prefetch_scene are added
     * only when non-empty, so a null or unknown from leaves the scene out.
     */
    fun prefetchNumberStatics(
        screenType: String?, screenName: ScreenName?, result: Boolean, errorCode: Int,
        errorMsg: String?, mobileOperator: MobileOperator, prefetchTime: Int, networkType: Int,
        from: Int?
    ) {
        val args = HashMap<String, String>()
        args["carrier_name"] = MobileOperator.getStaticsOperatorName(mobileOperator)
        args["prefetch_time"] = prefetchTime.toString()
        args["is_success"] = if (result) "1" else "0"
        args["error_code"] = errorCode.toString()
        args["network_type"] = networkType.toString()
        args["type"] = "get_num"
        if (!errorMsg.isNullOrEmpty()) {
            args["error_desc"] = errorMsg
        }
        val prefetchSceneValue = when (from) {
            GET_PHONE_FROM_INIT -> "init"
            GET_PHONE_FROM_EXPIRE -> "expire"
            GET_PHONE_FROM_LOGOUT -> "logout"
            GET_PHONE_FROM_NETWORK_CHANGED -> "network"
            else -> null
        }
        if (!prefetchSceneValue.isNullOrEmpty()) {
            args["prefetch_scene"] =
                prefetchSceneValue
        }
        AccountAnalytics.analyticsStatics("prefetch_number", screenType, screenName, args)
    }

    /**
     * Sends the same "prefetch_number" event name with type get_token. screenType and screenName
     * are required here, unlike in prefetchNumberStatics.
     */
    fun fetchTokenStatics(
        screenType: String, screenName: ScreenName, result: Boolean,
        errorCode: Int, errorMsg: String?, mobileOperator: MobileOperator,
        networkType: Int
    ) {
        val args = HashMap<String, String>()
        args["carrier_name"] = MobileOperator.getStaticsOperatorName(mobileOperator)
        args["token_success"] = if (result) "1" else "0"
        args["error_code"] = errorCode.toString()
        args["network_type"] = networkType.toString()
        if (!errorMsg.isNullOrEmpty()) {
            args["error_desc"] = errorMsg
        }
        args["type"] = "get_token"
        AccountAnalytics.analyticsStatics("prefetch_number", screenType, screenName, args)
    }


}
