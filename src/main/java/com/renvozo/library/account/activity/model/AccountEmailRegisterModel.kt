/*
 * Sends the four HTTP requests of an email sign-up: a password strength check, a request for an
 * email verification code, an access-token request flagged as registration, and an account
 * creation. Each method follows the same steps. It takes the common parameter map, adds its own
 * fields, passes the map and endpoint URL to addParamsSignHashMap, builds a Retrofit service on
 * the current API host, and calls it with the unlogin token. The call runs inside
 * handleHttpException, which turns it into an AccountApiResult. The methods share no state beyond
 * the Application.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

/**
 * The Application is only used as the context for handleHttpException; the class keeps no other
 * state, so the suspend methods do not depend on each other's calls.
 */
class AccountEmailRegisterModel(val application: Application) {

    suspend fun requestIsPasswordStrong(password: String?): AccountApiResult<Any> {
        val url =
            MTAccount.getCurrentApiHost() + "/common/is_password_strong.json"
        val params = AccountSdkHttpUtils.getCommonHttpParams().also {
            // A null password is stored in the map as null rather than being skipped; the same
            // holds for the email, token and code fields in the other methods.
            it["password"] = password
        }
        // This runs after every field is put into params and before the request, so anything it
        // writes into the map is sent along. The URL passed here must match the endpoint the
        // service method calls.
        AccountSdkHttpUtils.addParamsSignHashMap(
            url,
            "",
            params,
            false
        )
        val apiService = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        // The tag names the calling method so that failures handled inside handleHttpException can
        // be told apart.
        return handleHttpException(application, "AccountEmailRegisterModel#requestIsPasswordStrong") {
            apiService.requestIsPasswordStrong(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                params
            )
        }
    }

    suspend fun requestAccessToken(
        email: String?,
        password: String?,
        captcha: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val url =
            MTAccount.getCurrentApiHost() + "/oauth/access_token.json"
        val params = AccountSdkHttpUtils.getCommonHttpParams().also {
            it["client_secret"] = MTAccount.getHostClientSecret()
            it["grant_type"] = "email"
            it["email"] = email
            it["password"] = password
            // Sending "1" marks this token request as part of registration rather than a plain
            // email login.
            it["is_register"] = "1"
            // The captcha is added only when it is non-null and non-empty, so "" and null both
            // leave the key out. The !! cannot throw, because the check has already ruled out
            // null.
            if (captcha.isNullOrEmpty().not()) {
                it["recaptcha"] = captcha!!
            }
        }
        AccountSdkHttpUtils.addParamsSignHashMap(
            url,
            "",
            params,
            false
        )
        val apiService = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountEmailRegisterModel#requestAccessToken") {
            apiService.accessToken(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                params
            )
        }
    }

    suspend fun requestEmailVerifyCode(email: String?, captcha: String?): AccountApiResult<Any> {
        val url =
            MTAccount.getCurrentApiHost() + "/common/send_email_verify_code.json"
        val params = AccountSdkHttpUtils.getCommonHttpParams().also {
            it["email"] = email
            it["type"] = "register"
            if (captcha.isNullOrEmpty().not()) {
                // This endpoint takes the value under "captcha", while the token request above
                // sends it as "recaptcha".
                it["captcha"] = captcha!!
            }
        }
        AccountSdkHttpUtils.addParamsSignHashMap(
            url,
            "",
            params,
            false
        )
        val apiService = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountEmailRegisterModel#requestEmailVerifyCode") {
            apiService.requestEmailVerifyCode(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                params
            )
        }
    }

    suspend fun createAccount(registerToken: String?, verifyCode: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val url =
            MTAccount.getCurrentApiHost() + "/account/create.json"
        val params = AccountSdkHttpUtils.getCommonHttpParams().also {
            // Both values are sent as given, with no check that they are present.
            it["register_token"] = registerToken
            it["verify_code"] = verifyCode
        }
        AccountSdkHttpUtils.addParamsSignHashMap(
            url,
            "",
            params,
            false
        )
        val apiService = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountEmailRegisterModel#createAccount") {
            apiService.createAccount(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                params
            )
        }
    }
}
