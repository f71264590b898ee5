/*
 * Builds and sends requests to the account server through Retrofit's AccountApiService. Each
 * method starts from the shared parameter map from AccountSdkHttpUtils.getCommonHttpParams, adds
 * its own fields, and creates a service for an API host. Most methods use MTAccount's current
 * host; the web-view auth list and fuzzy token use AccountSdkAccessTokenManager's environment
 * host. Methods that return a Call leave executing or enqueuing it to the caller. Suspend methods
 * run the call inside handleHttpException and return its AccountApiResult.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import com.renvozo.library.application.BaseApplication
import retrofit2.Call

/**
 * The application is used only as the argument to handleHttpException in the suspend methods,
 * together with a tag naming the method.
 */
class AccountCommonModel(
    val application: Application
) {

    /**
     * Builds the logout call with common params for the host client id, the stored unlogin token
     * and the given access token. The request is not sent until the caller runs the returned Call.
     */
    fun logout(accessToken: String): Call<AccountApiResult<Any>> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        return RetrofitService
            .createNewService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
            .logout(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), accessToken, httpParams)
    }

    /**
     * Checks device credibility for a phone number before login, so no access token is involved.
     * An empty string is used for signing and null is sent as the access token argument.
     */
    suspend fun isDeviceCredibility(clientId: String?, areaCode: String?, phoneNum: String?): AccountApiResult<Any> {
        val url = MTAccount.getCurrentApiHost() + "/users_safety/is_credibility.json"
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams(clientId)
        httpParams["phone"] = phoneNum
        httpParams["phone_cc"] = areaCode
        // Runs after phone and phone_cc are put into the map, so those entries are present when
        // the map is signed.
        AccountSdkHttpUtils.addParamsSignHashMap(url, "", httpParams, false)
        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountCommonModel#isDeviceCredibility") {
            apiService.isDeviceCredibility(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                null,
                httpParams
            )
        }
    }

    /**
     * Same endpoint as the phone overload, but for the logged-in user. It sends no phone fields
     * and uses the current access token both for signing and in the request.
     */
    suspend fun isDeviceCredibility(clientId: String?): AccountApiResult<Any> {
        val url = MTAccount.getCurrentApiHost() + "/users_safety/is_credibility.json"
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams(clientId)
        // Read once so that the value used for signing is the same one sent with the request.
        val accessToken = MTAccount.getAccessToken()
        AccountSdkHttpUtils.addParamsSignHashMap(url, accessToken, httpParams, false)
        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountCommonModel#isDeviceCredibility") {
            apiService.isDeviceCredibility(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), accessToken, httpParams)
        }
    }

    /**
     * The device login password goes into the params as device_login_pwd. The common params use
     * the host client id, as logout does.
     */
    fun checkDevicePassword(devicePassword: String): Call<AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        httpParams["device_login_pwd"] = devicePassword
        return RetrofitService
            .createNewService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
            .checkDevicePassword(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), httpParams)
    }

    /**
     * Fetches the logged-in user's info using only the common params. Errors are turned into a
     * result by handleHttpException instead of being thrown to the caller.
     */
    suspend fun getLoginUser(): AccountApiResult<AccountSdkLoginSuccessBean> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        val apiService = RetrofitService
            .createNewService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        return handleHttpException(application, "AccountCommonModel#getLoginUser") {
            apiService.getLoginUserInfo(httpParams)
        }
    }

    /**
     * Asks the server about the offline state of the given uid. A null uid is still put into the
     * map under the uid key.
     */
    suspend fun requestCheckOffline(uid: String?): AccountApiResult<AccountSdkCheckOfflineBean.ResponseBean> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams["uid"] = uid
        val apiService = RetrofitService
            .createNewService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        return handleHttpException(application, "AccountCommonModel#requestCheckOffline") {
            apiService.requestCheckOffline(httpParams)
        }
    }

    /**
     * Serialises the whole map to JSON under access_token_list. max_num is the entry count, so a
     * map with three entries sends "3" and an empty map sends "0".
     */
    fun requestSsoLoginData(map: Map<String, String>): Call<AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean>> {
        val uids = AccountSdkJsonUtil.toJson(map)
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams["access_token_list"] = uids
        httpParams["max_num"] = map.size.toString()
        return RetrofitService
            .createNewService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
            .requestSsoLoginData(httpParams)
    }

    fun getAppConfig(): Call<AccountApiResult<AccountSdkConfigBean.Response>> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        val platforms = MTAccount.getDisabledPlatforms()
        // 未禁用华为平台时才带上华为厂商参数
        if (!platforms.contains(AccountSdkPlatform.HUAWEI)) {
            // When HUAWEI is in the disabled list, the request is sent without any mobile_maker
            // key.
            httpParams["mobile_maker"] = AccountSdkPlatform.HUAWEI.value
        }
        val apiService = RetrofitService
            .createNewService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        return apiService.getAppConfig(httpParams)
    }

    /**
     * Uses the environment host from AccountSdkAccessTokenManager rather than MTAccount's current
     * host.
     */
    fun getWebViewAuthList(): Call<AccountApiResult<AccountAuthBean.ResponseBean>> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        val apiService = RetrofitService
            .createNewService(
                AccountSdkAccessTokenManager.getEnvApiHost(),
                AccountApiService::class.java
            )
        return apiService.getWebViewAuthList(httpParams)
    }

    /**
     * Like the web-view auth list, this goes to the environment host with only the common params.
     */
    fun requestFuzzyToken(): Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        val apiService = RetrofitService
            .createNewService(
                AccountSdkAccessTokenManager.getEnvApiHost(),
                AccountApiService::class.java
            )
        return apiService.requestFuzzyToken(httpParams)
    }
}
