package com.renvozo.library.account.open

import android.util.Base64

import org.json.JSONObject

/**
 * 华为平台信息
 * @param idToken 华为返回的idToken
 * @param appId 华为返回的应用ID，取值为接入HUAWEI ID后在 agconnect-services.json 中找到的 appID
 * @param unionId 向华为申请得到的用户UnionID
 * @param displayName 华为返回的昵称
 * @param avatar 华为返回的用户头像地址
 *
 *
 * Example:
 *
 * <code>
 *    "access_token": Base64({
 *         "id_token": "{IdToken}",
 *         "aud": "{AppId}",
 *         "union_id": "xxxxx",
 *         "avatar": "xxxxx",
 *         "display_name": "xxxxx"
 *    })
 * </code>
 * */
data class HuaWeiPlatformToken(
    val idToken: String,
    val appId: String,
    val unionId: String,
    val displayName: String,
    val avatar: String?
) : PlatformToken() {
    /**
     * The token is rebuilt on every read: the fields as JSON, then Base64. The avatar key is
     * omitted when null.
     */
    override val accessToken: String
        get() {
            val json = JSONObject().apply {
                put("id_token", idToken)
                put("aud", appId)
                put("union_id", unionId)
                put("display_name", displayName)
                if (null != avatar) {
                    put("avatar", avatar)
                }
            }
            // Base64.DEFAULT wraps lines every 76 characters and appends a newline, so the token
            // may contain line breaks.
            return Base64.encodeToString(json.toString().toByteArray(), Base64.DEFAULT)
        }
}
