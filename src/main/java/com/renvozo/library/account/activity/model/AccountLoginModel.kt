/*
 * Builds and sends the account login requests: password, operator-token, SMS code, SSO, device
 * password and email logins. It also activates or deactivates the app for a logged-in token and
 * asks for SMS or voice verification codes. Each method takes the same path: start from the common
 * HTTP params, add its own fields and an optional captcha, and pass the finished map with the
 * endpoint url to AccountSdkHttpUtils.addParamsSignHashMap. It then creates an AccountApiService
 * for the current API host and runs the call inside handleHttpException, so the suspend function
 * returns an AccountApiResult. The class keeps no state beyond the Application, and
 * devicePasswordLogin alone writes back to persisted history data.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.sso.AccountSdkSignatureUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

/**
 * The Application is only handed to handleHttpException, together with a tag string naming the
 * calling method.
 */
class AccountLoginModel(val application: Application) {

    suspend fun phoneLogin(areaCode: String?, phoneNum: String?, password: String?, captchaSigned: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        // A fresh map comes from getCommonHttpParams on each call, and every assignment below adds
        // a key to it or replaces one.
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["client_secret"] = MTAccount.getHostClientSecret()
        map["grant_type"] = "phone_login_by_operators"
        // A captcha is added only when it is neither null nor empty, and every method that takes
        // captchaSigned follows this rule.
        if (!captchaSigned.isNullOrEmpty()) {
            map["captcha"] = captchaSigned
        }
        // Both keys are set again here, and a map put replaces the earlier value, so the request
        // carries grant_type "phone" rather than "phone_login_by_operators".
        map["client_secret"] = MTAccount.getHostClientSecret()
        map["grant_type"] = "phone"
        map["phone_cc"] = areaCode
        map["phone"] = phoneNum
        // The password goes out as the MD5 digest from AccountSdkSignatureUtil, not as the string
        // passed in.
        map["password"] = AccountSdkSignatureUtil.getMD5(password)

        // Called only after every parameter is in the map, with an empty string in the token
        // argument because no user access token exists before login.
        AccountSdkHttpUtils.addParamsSignHashMap(MTAccount.getCurrentApiHost() + "/oauth/access_token.json", "", map, false)
        // getCurrentApiHost() must be non-null here, or the !! throws NullPointerException before
        // any request is sent.
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#phoneLogin") {
            // The unlogin token read for the application is sent together with the signed map.
            service.accessToken(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), map)
        }
    }

    suspend fun quickLogin(baseToken: BaseToken, captchaSigned: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["client_secret"] = MTAccount.getHostClientSecret()
        map["grant_type"] = "phone_login_by_operators"
        if (!captchaSigned.isNullOrEmpty()) {
            map["captcha"] = captchaSigned
        }
        // Operator token fields are merged after the fixed keys, so a key that the token map also
        // holds would replace the value set above.
        map.putAll(baseToken.toMap())
        AccountSdkHttpUtils.addParamsSignHashMap(MTAccount.getCurrentApiHost() + "/oauth/access_token.json", "", map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#quickLogin") {
            service.accessToken(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), map)
        }
    }

    suspend fun smsLogin(phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String?, captchaSigned: String?, sceneType: SceneType?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["client_secret"] = MTAccount.getHostClientSecret()
        map["grant_type"] = "phone_login_by_login_verify_code"
        map["phone_cc"] = phoneDataBean.getPhoneCC()
        map["phone"] = phoneDataBean.getPhoneNum()
        map["verify_code"] = inputCode
        if (!captchaSigned.isNullOrEmpty()) {
            map["captcha"] = captchaSigned
        }

        // For example, FULL_SCREEN sends no login_scene_type, while HALF_SCREEN, any other value
        // or null sends HALF_SCREEN.type.
        if (sceneType != SceneType.FULL_SCREEN) {
            map["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        AccountSdkHttpUtils.addParamsSignHashMap(MTAccount.getCurrentApiHost() + "/oauth/access_token.json", "", map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#smsLogin") {
            service.accessToken(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), map)
        }
    }

    suspend fun ssoLogin(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean?, captchaSigned: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        // SSO posts to its own endpoint and sends neither client_secret nor grant_type.
        val url = MTAccount.getCurrentApiHost() + "/sso/access_token.json"
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        // The whole SSO check data is serialized to JSON as a single parameter, and toJson is
        // called even when the bean is null.
        map["check_access_token"] = AccountSdkJsonUtil.toJson(ssoLoginData)
        if (!captchaSigned.isNullOrEmpty()) {
            map["captcha"] = captchaSigned
        }
        AccountSdkHttpUtils.addParamsSignHashMap(url, "", map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#ssoLogin") {
            service.ssoLogin(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), map)
        }
    }

    suspend fun devicePasswordLogin(userHistoryBean: AccountSdkUserHistoryBean, captchaSigned: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val url = MTAccount.getCurrentApiHost() + "/oauth/access_token.json"
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["client_secret"] = MTAccount.getHostClientSecret()
        map["grant_type"] = "device_login_pwd"
        // An empty stored device password is left out of the request instead of being sent as an
        // empty value.
        if (userHistoryBean.getDevicePassword().length > 0) {
            map["device_login_pwd"] = userHistoryBean.getDevicePassword()
        }
        if (!captchaSigned.isNullOrEmpty()) {
            map["captcha"] = captchaSigned
        }
        AccountSdkHttpUtils.addParamsSignHashMap(url, "", map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        val bean =
            handleHttpException(application, "AccountLoginModel#devicePasswordLogin") {
                service.accessToken(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), map)
            }
        // Persist the device password returned by the server into the stored history user
        if (bean.isSuccessful() && !bean.response?.device_login_pwd.isNullOrEmpty()) {
            // Only a successful result with a non-empty password replaces the stored one; a failed
            // call or an empty value leaves the history entry and its persisted copy unchanged.
            userHistoryBean.setDevicePassword(bean.response?.device_login_pwd)
            AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userHistoryBean)
        }
        // The result is returned whether or not the history entry was updated.
        return bean
    }

    suspend fun emailLogin(email: String?, password: String?, captchaSigned: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val url = MTAccount.getCurrentApiHost() + "/oauth/access_token.json"
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["client_secret"] = MTAccount.getHostClientSecret()
        // The email grant fixes is_register to "0" and sends the password as an MD5 digest, the
        // same way phoneLogin does.
        map["grant_type"] = "email"
        map["email"] = email
        map["password"] = AccountSdkSignatureUtil.getMD5(password)
        map["is_register"] = "0"
        if (!captchaSigned.isNullOrEmpty()) {
            map["captcha"] = captchaSigned
        }
        AccountSdkHttpUtils.addParamsSignHashMap(url, "", map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#emailLogin") {
            service.accessToken(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), map)
        }
    }

    /**
     * Unlike the login calls, this signs the map with the user's access_token and sends that token
     * alongside the unlogin token.
     */
    suspend fun authenticator(loginSuccessBean: AccountSdkLoginSuccessBean): AccountApiResult<Any> {
        val url = MTAccount.getCurrentApiHost() + "/account/active_app"
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        // type "1" here and "0" in logout is the only difference between the parameters of the two
        // requests.
        map["type"] = "1"
        AccountSdkHttpUtils.addParamsSignHashMap(url, loginSuccessBean.access_token, map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#authenticator") {
            service.authenticator(
                    AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), loginSuccessBean.access_token,
                    map)
        }
    }

    /**
     * Uses the same endpoint and service method as authenticator but with type "0"; it returns the
     * result and clears no local login state itself.
     */
    suspend fun logout(loginSuccessBean: AccountSdkLoginSuccessBean): AccountApiResult<Any> {
        val url = MTAccount.getCurrentApiHost() + "/account/active_app"
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["type"] = "0"
        AccountSdkHttpUtils.addParamsSignHashMap(url, loginSuccessBean.access_token, map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#authenticator") {
            service.authenticator(
                    AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), loginSuccessBean.access_token,
                    map)
        }
    }

    suspend fun requestLoginSmsVerify(sceneType: SceneType?, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, captchaSigned: String?): AccountApiResult<Any> {
        // Applies the same scene rule as smsLogin: only FULL_SCREEN leaves out login_scene_type.
        val url = MTAccount.getCurrentApiHost() + "/common/login_verify_code.json"
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["phone_cc"] = accountSdkVerifyPhoneDataBean.getPhoneCC()
        map["phone"] = accountSdkVerifyPhoneDataBean.getPhoneNum()
        if (!captchaSigned.isNullOrEmpty()) {
            map["captcha"] = captchaSigned
        }
        if (SceneType.FULL_SCREEN != sceneType) {
            map["login_scene_type"] = SceneType.HALF_SCREEN.type
        }

        AccountSdkHttpUtils.addParamsSignHashMap(url, "", map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#requestLoginSmsVerify") {
             service.requestLoginSmsVerify(
                     AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                     map)
        }
    }

    suspend fun requestVoiceVerifyCode(sceneType: SceneType?, phoneDataBean: AccountSdkVerifyPhoneDataBean, captchaSigned: String?): AccountApiResult<Any> {
        // Sends the same phone, captcha and scene parameters as requestLoginSmsVerify to the voice
        // code endpoint.
        val url = MTAccount.getCurrentApiHost() + "/common/voice_verify_code.json"
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["phone_cc"] = phoneDataBean.getPhoneCC()
        map["phone"] = phoneDataBean.getPhoneNum()
        if (!captchaSigned.isNullOrEmpty()) {
            map["captcha"] = captchaSigned
        }
        // The fixed type "login" is the one parameter this request adds beyond the SMS code
        // request.
        map["type"] = "login"

        if (SceneType.FULL_SCREEN != sceneType) {
            map["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        AccountSdkHttpUtils.addParamsSignHashMap(url, "", map, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost()!!, AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#requestVoiceVerifyCode") {
            service.requestVoiceVerifyCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                                           map)
        }
    }
}
