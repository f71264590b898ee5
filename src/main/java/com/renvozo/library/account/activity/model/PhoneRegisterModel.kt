/*
 * Builds and sends two requests for phone registration: a password-strength check and a
 * registration SMS code. Each method starts from the common parameters for the host client id and
 * adds its own fields. It then passes the finished map and the request URL to
 * AccountSdkHttpUtils.addParamsSignHashMap with an empty token. Last, it runs the Retrofit call
 * inside handleHttpException, so any HTTP failure comes back as an AccountApiResult tagged with
 * the method name.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

class PhoneRegisterModel(val application: Application) {

    /**
     * 请求密码强度
     */
    suspend fun requestIsPasswordStrong(password: String?): AccountApiResult<Any?> {
        val requestUrl = MTAccount.getCurrentApiHost() + "/common/is_password_strong.json"
        val commonParam = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        // The password is stored as given, null included, and is set before addParamsSignHashMap
        // so that call receives the complete map.
        commonParam["password"] = password
        AccountSdkHttpUtils.addParamsSignHashMap(requestUrl, "", commonParam, false)
        return handleHttpException(application, "PhoneRegisterModel#requestIsPasswordStrong") {
            // The not-logged-in token is read inside the block, so its value is taken when the
            // call runs, not when the parameters are built.
            val accessToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            accountService.requestIsPasswordStrong(accessToken, commonParam)
        }
    }

    /**
     * 请求注册验证码
     */
    suspend fun requestSmsCode(areaCode: String?, phoneNum: String?, captchaSigned: String?): AccountApiResult<Any?> {
        val requestUrl = MTAccount.getCurrentApiHost() + "/common/text_verify_code.json"
        val commonParam = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        commonParam["phone_cc"] = areaCode
        commonParam["phone"] = phoneNum
        // The type is always register, and ignore_already_registered is always sent as 1 from this
        // method.
        commonParam["type"] = "register"
        commonParam["ignore_already_registered"] = "1"
        // The captcha key is sent only when a signed captcha is present, so a first attempt
        // without a captcha has no captcha field at all.
        if (!captchaSigned.isNullOrEmpty()) {
            commonParam["captcha"] = captchaSigned
        }
        // Signing happens after every field is added, including the optional captcha.
        AccountSdkHttpUtils.addParamsSignHashMap(requestUrl, "", commonParam, false)
        return handleHttpException(application, "PhoneRegisterModel#requestSmsCode") {
            val accessToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            accountService.requestSmsCode(accessToken, commonParam)
        }
    }
}
