/*
 * Filters the locally stored history accounts down to those the server still accepts, and
 * refreshes their details on the way. Each stored device password goes into one request, and a map
 * from password to account links every reply entry back to its account. Matched accounts get vip,
 * login history and login methods from the reply. When the screen name or avatar has changed, the
 * account is persisted, and the current user's stored profile is also refreshed. Passwords the
 * server does not return are cleared to null, so only confirmed accounts are returned.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpExceptionAsJson
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil

class SwitchAccountModel(val application: Application) {

    /**
     * 获取可用的历史帐号，同时刷新帐号登录信息
     */
    suspend fun getAvailableHistoryBeanList(): ArrayList<AccountSdkUserHistoryBean>? {
        // 读取本地存储的历史帐号
        val historyBeans = AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBeans()
        // Null means there is no stored history at all. An empty list, returned at the end, means
        // history exists but no account qualified.
        if (historyBeans.isNullOrEmpty()) {
            return null
        }
        val currentUserBean = MTAccount.getUserId()
        // Keyed by device password. If two accounts share a password, the later one replaces the
        // earlier one in the map, while the list still holds both entries.
        val devicePwdLoginMap = HashMap<String, AccountSdkUserHistoryBean>()
        val deviceLoginPwdList = ArrayList<String>()

        val uidList = ArrayList<String>()
        // 获取设备密码，该密码可用于更新帐号资料
        for (item in historyBeans) {
            uidList.add(item.getUid())
            val devicePassWord = item.getDevicePassword(false)
            if (!devicePassWord.isNullOrEmpty()) {
                devicePwdLoginMap[devicePassWord] = item
                deviceLoginPwdList.add(devicePassWord)
            } else if (currentUserBean == item.getUid()) {
                //这里再次置空，只是防止数据错乱，理论上不可以失败
                item.setDevicePassword("")
            }
        }

        // 网络去校验并获取帐号信息
        val accountService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        val requestUrl = MTAccount.getCurrentApiHost() + "/common/check_device_login_pwd_list"
        val commonParam = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val devicePwdListStr = AccountSdkJsonUtil.toJson(deviceLoginPwdList)
        // The uid list is logged only when logging is switched on.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("checkDevicePassword uid " + uidList)
        }
        commonParam["device_login_pwd"] = devicePwdListStr
        val accessToken = MTAccount.getAccessToken()
        // Unlike the registration requests, this one passes the logged-in access token and true to
        // the signing helper.
        AccountSdkHttpUtils.addParamsSignHashMap(requestUrl, accessToken, commonParam, true)
        // The reply is kept as a raw JSON string so it can be parsed a second time with a looser
        // type if the typed parse fails.
        val jsonResult = handleHttpExceptionAsJson(application, "SwitchAccountModel#getAvailableHistoryBeanList") {
            accountService.checkLoginPwdList(accessToken, commonParam).toString()
        }
        val validBeans = ArrayList<AccountSdkUserHistoryBean>()
        // If the typed parse throws, the reply is parsed again as AccountApiResult<Any> to keep
        // only its meta. If that yields null, meta code -1 is used, which falls into the
        // negative-code branch below.
        val checkDevicePwd = try {
            AccountSdkJsonUtil.fromJson<AccountApiResult<List<AccountSdkCheckDevicePwdBean.ResponseBean>>>(jsonResult,
                object : TypeToken<AccountApiResult<List<AccountSdkCheckDevicePwdBean.ResponseBean>>>() {}.type)
        } catch (e: Exception) {
            // 解析失败时只保留错误信息
            val errorResult: AccountApiResult<Any>? = AccountSdkJsonUtil.fromJson(jsonResult, object : TypeToken<AccountApiResult<Any>>() {}.type)
            AccountApiResult<List<AccountSdkCheckDevicePwdBean.ResponseBean>>(errorResult?.meta ?: AccountApiResult.MetaBean(-1))
        }
        if (checkDevicePwd.isSuccessful()) {
            // 帐号均有效，更新帐号用户信息并返回帐号信息
            checkDevicePwd.response?.forEach {
                // Each entry is removed as it is matched, so the map ends up holding only
                // unconfirmed passwords. For example, if three passwords are sent and two come
                // back, one entry is left.
                val accountSdkUserHistoryBean = devicePwdLoginMap.remove(it.deviceLoginPwd)
                if (accountSdkUserHistoryBean != null) {
                    accountSdkUserHistoryBean.vip = it.vip
                    accountSdkUserHistoryBean.loginHistory = it.loginHistory
                    accountSdkUserHistoryBean.loginMethodList = it.loginMethodList
                    // Only a change in name or avatar triggers persistence. The vip and login
                    // fields are updated on the in-memory bean only.
                    if (accountSdkUserHistoryBean.screen_name != it.screenName || accountSdkUserHistoryBean.avatar != it.avatar) {
                        accountSdkUserHistoryBean.screen_name = it.screenName
                        accountSdkUserHistoryBean.avatar = it.avatar
                        // 更新帐号的历史帐号信息
                        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(accountSdkUserHistoryBean)
                        // 同时更新保存在本地的用户信息
                        if (accountSdkUserHistoryBean.uid == currentUserBean) {
                            val userBean = AccountUserBean()
                            // The uid is converted with toLong, so it must be a numeric string.
                            userBean.id = accountSdkUserHistoryBean.uid.toLong()
                            userBean.screenName = accountSdkUserHistoryBean.screen_name
                            userBean.avatar = accountSdkUserHistoryBean.avatar
                            AccountSdkRefreshUserUtil.refreshUserBean(userBean)
                        }
                    }
                }
            }

            // 密码无效，清空设备密码,后续程序也不应该以此作为登录凭证
            devicePwdLoginMap.entries.forEach {
                // Null, not an empty string, is set here so the filter below drops these accounts.
                it.value.setDevicePassword(null)
            }

            // 只保留设备密码仍有效的帐号
            historyBeans.forEach {
                // Keeps every account whose device password is not null, in the original storage
                // order.
                if (it.getDevicePassword(false) != null) {
                    validBeans.add(it)
                }
            }
        } else if (checkDevicePwd.meta.code < 0) {
            // 网络开小差时保留当前登录的帐号
            historyBeans.forEach {
                if (it.getUid() == currentUserBean) {
                    validBeans.add(it)
                }
            }
        }
        // A failure with a non-negative code leaves this list empty.
        return validBeans
    }
}
