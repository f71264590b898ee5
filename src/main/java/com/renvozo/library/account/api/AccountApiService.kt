/*
 * Declares the Retrofit endpoints of the account server that the SDK uses for login, registration,
 * verification codes, device and SSO checks, and QR authorization. Most methods are suspend
 * functions returning an AccountApiResult envelope, so Retrofit throws on transport or HTTP
 * failure; handleHttpException can wrap such a call to turn that into a -1 result. getAppConfig,
 * logout, checkDevicePassword, requestSsoLoginData, requestFuzzyToken and getWebViewAuthList
 * instead return a Call that does nothing until it is executed or enqueued. Form posts send the
 * caller's HashMap as the URL-encoded body, GET calls put it in the query string, and most calls
 * also carry the Unlogin-Token header.
 */
package com.renvozo.library.account.api

import com.google.gson.JsonObject
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountQrCodeResult
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

internal interface AccountApiService {

    /**
     * startRegister posts to this same path with the same signature, so the two differ only in the
     * fields the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    suspend fun accessToken(@Header("Unlogin-Token") unLoginToken: String,
                            @FieldMap
                            commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("/account/create.json")
    suspend fun createAccount(@Header("Unlogin-Token") unLoginToken: String,
                              @FieldMap
                              commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Not suspend: the returned Call sends nothing until executed or enqueued, and it always
     * carries the fixed Ignore_Access_Token header.
     */
    @GET("/init/get_app_config.json")
    @Headers("Ignore_Access_Token: true")
    fun getAppConfig(@QueryMap commonParams: HashMap<String, String>): Call<AccountApiResult<AccountSdkConfigBean.Response>>

    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    suspend fun requestSmsCode(@Header("Unlogin-Token") unLoginToken: String,
                               @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    /**
     * Same path as requestSmsCode but also sends Access-Token; Retrofit omits a header whose value
     * is null, so this one method serves both logged-in and logged-out callers.
     */
    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    suspend fun requestSmsVerifyCode(@Header("Unlogin-Token") unLoginToken: String,
                                     @Header("Access-Token") accessToken: String?,
                                     @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    suspend fun requestVoiceVerifyCode(@Header("Unlogin-Token") unLoginToken: String,
                                       @Header("Access-Token") accessToken: String?,
                                       @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    /**
     * Overload without the Access-Token header; Kotlin picks it over the three-argument version by
     * argument count.
     */
    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    suspend fun requestVoiceVerifyCode(@Header("Unlogin-Token") unLoginToken: String,
                                       @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    @FormUrlEncoded
    @POST("/common/send_email_verify_code.json")
    suspend fun requestEmailVerifyCode(@Header("Unlogin-Token") unLoginToken: String,
                                       @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    /**
     * Sends no Unlogin-Token header, only the query map.
     */
    @GET("/users/show_current.json")
    suspend fun getLoginUserInfo(@QueryMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Unlike most calls here, Access-Token is non-null, so logout needs a token in hand, and the
     * Call runs only when executed.
     */
    @FormUrlEncoded
    @POST("/users/logout.json")
    fun logout(@Header("Unlogin-Token") unLoginToken: String,
               @Header("Access-Token") accessToken: String,
               @FieldMap commonParams: HashMap<String, String>): Call<AccountApiResult<Any>>

    @GET("/common/is_password_strong.json")
    suspend fun requestIsPasswordStrong(@Header("Unlogin-Token") unLoginToken: String,
                                        @QueryMap map: HashMap<String, String>): AccountApiResult<Any>

    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    suspend fun startRegister(@Header("Unlogin-Token") unLoginToken: String,
                              @FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    @GET("/common/check_device_login_pwd")
    @Headers("Ignore_Access_Token: true")
    fun checkDevicePassword(@Header("Unlogin-Token") unLoginToken: String,
                            @QueryMap commonParams: HashMap<String, String>): Call<AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>>

    @FormUrlEncoded
    @POST("/common/login_verify_code.json")
    suspend fun requestLoginSmsVerify(@Header("Unlogin-Token") unLoginToken: String,
                                      @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    /**
     * Uses the header name access_token rather than the Access-Token spelling used by the other
     * methods, so the two arrive as different headers.
     */
    @FormUrlEncoded
    @POST("/account/active_app")
    suspend fun authenticator(@Header("Unlogin-Token") unLoginToken: String,
                              @Header("access_token") accessToken: String,
                              @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    @GET("/account/get_user_status")
    suspend fun startQueryBindMethod(@Header("Unlogin-Token") unLoginToken: String,
                                     @QueryMap map: HashMap<String, String>): AccountApiResult<AccountSdkUserStatusBean.ResponseBean>

    @FormUrlEncoded
    @POST("/users_safety/is_credibility.json")
    suspend fun isDeviceCredibility(@Header("Unlogin-Token") unLoginToken: String,
                                    @Header("Access-Token") accessToken: String?,
                                    @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    @GET("/account/login_method_list.json")
    suspend fun startQueryLoginMethod(@Header("Unlogin-Token") unLoginToken: String,
                                      @QueryMap map: HashMap<String, String>): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>

    /**
     * Decodes its response into the same bean type as startQueryLoginMethod.
     */
    @GET("/log_off/result.json")
    suspend fun startQueryLogoff(@Header("Unlogin-Token") unLoginToken: String,
                                 @QueryMap map: HashMap<String, String>): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>

    /**
     * Returns a raw JsonObject rather than AccountApiResult, so the caller reads the envelope
     * fields itself and handleHttpException, which needs an AccountApiResult block, cannot wrap
     * it.
     */
    @FormUrlEncoded
    @POST("/common/check_device_login_pwd_list")
    suspend fun checkLoginPwdList(@Header("Access-Token") accessToken: String,
                                  @FieldMap map: HashMap<String, String>): JsonObject

    @GET("/account/check_offline.json")
    suspend fun requestCheckOffline(@QueryMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkCheckOfflineBean.ResponseBean>

    @FormUrlEncoded
    @POST("/common/is_phone_registered.json")
    suspend fun checkPhoneIsRegistered(@Header("Unlogin-Token") unLoginToken: String,
                                       @FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo>


    @FormUrlEncoded
    @Headers("Ignore_Access_Token: true")
    @POST("/sso/check_access_token.json")
    fun requestSsoLoginData(@FieldMap commonParams: HashMap<String, String>): Call<AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean>>

    @FormUrlEncoded
    @POST("/sso/access_token.json")
    suspend fun ssoLogin(@Header("Unlogin-Token") unLoginToken: String,
                         @FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Sends no Unlogin-Token header and returns a Call to be executed by the caller.
     */
    @FormUrlEncoded
    @POST("/api/oauth/access_token.json")
    fun requestFuzzyToken(@FieldMap commonParams: HashMap<String, String>): Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>>

    /**
     * Sends Skip-Access-Token: true, a different header name from the Ignore_Access_Token used by
     * getAppConfig, checkDevicePassword and requestSsoLoginData.
     */
    @FormUrlEncoded
    @Headers("Skip-Access-Token: true")
    @POST("/api/web_view_auth/new_list.json")
    fun getWebViewAuthList(@FieldMap commonParams: HashMap<String, String>): Call<AccountApiResult<AccountAuthBean.ResponseBean>>

    // 二维码扫描
    @FormUrlEncoded
    @POST("qr/update_status")
    suspend fun scanQrCode(@FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountQrCodeResult>

}
