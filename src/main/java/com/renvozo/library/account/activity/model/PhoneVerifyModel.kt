/*
 * Builds and sends signed phone-verification requests to the account API. Each suspend method
 * reads the current API host and client id and starts a fresh common-parameter map. It copies
 * fields from the passed AccountSdkVerifyPhoneDataBean into the map, signs it against the endpoint
 * URL, and sends it through a new Retrofit service along with the stored unlogged token. Every
 * call runs inside handleHttpException with a tag naming the method, which yields the
 * AccountApiResult. The class keeps no state between calls beyond the Application, so it enforces
 * no order of calls itself.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.application.BaseApplication

/**
 * Holds only the Application, which every method hands to handleHttpException.
 */
class PhoneVerifyModel(val application: Application) {
    /**
     * Asks for a voice verification code for the bean's phone. A captcha is added only when it is
     * non-null and non-empty, so null and "" both leave the key out. It is sent as given, whereas
     * startRegister passes it through getCaptchaSigned first.
     */
    suspend fun requestVoiceVerifyCode(captcha: String?, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean): AccountApiResult<Any> {
        // This URL is only passed to addParamsSignHashMap. The request path itself comes from the
        // AccountApiService method, so changing one does not change the other.
        val url = MTAccount.getCurrentApiHost() + "/common/voice_verify_code.json"
        val hashMap = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        // A new service instance is created on each call rather than shared across methods.
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        hashMap.apply {
            put("phone_cc", accountSdkVerifyPhoneDataBean.phoneCC)
            put("phone", accountSdkVerifyPhoneDataBean.phoneNum)
            put("type", accountSdkVerifyPhoneDataBean.type)

            if (!captcha.isNullOrEmpty()) {
                put("captcha", captcha)
            }
            // Signing runs after every put, so it sees the finished map. A key put after this line
            // would be added only after signing has already run.
            AccountSdkHttpUtils.addParamsSignHashMap(url, "", hashMap, false)
        }

        // The tag string passed here identifies which method the handled call came from.
        return handleHttpException(application, "PhoneVerifyModel#requestVoiceVerifyCode") {
            // The unlogged token is read through BaseApplication.getApplication(), not through
            // this class's application field.
            service.requestVoiceVerifyCode(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                hashMap
            )
        }
    }

    /**
     * Builds the same parameters as requestVoiceVerifyCode but targets the text-message endpoint.
     * It also adds one extra flag before signing.
     */
    suspend fun requestSmsCode(captcha: String?, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean): AccountApiResult<Any> {
        val url = MTAccount.getCurrentApiHost() + "/common/text_verify_code.json"
        val hashMap = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        hashMap.apply {
            put("phone_cc", accountSdkVerifyPhoneDataBean.phoneCC)
            put("phone", accountSdkVerifyPhoneDataBean.phoneNum)
            put("type", accountSdkVerifyPhoneDataBean.type)

            if (!captcha.isNullOrEmpty()) {
                put("captcha", captcha)
            }
            // Always set to "1" for text codes; the voice-code request never sends this key.
            put("ignore_already_registered", "1")
            AccountSdkHttpUtils.addParamsSignHashMap(url, "", hashMap, false)
        }

        return handleHttpException(application, "PhoneVerifyModel#requestSmsCode") {
            service.requestSmsCode(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                hashMap
            )
        }
    }

    /**
     * Checks whether the bean's phone is registered. Unlike the code requests, it sends
     * verify_code and no type or captcha.
     */
    suspend fun checkPhoneIsRegistered(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String?): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val url = MTAccount.getCurrentApiHost() + "/common/is_phone_registered.json"
        val hashMap = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        hashMap.apply {
            put("phone_cc", accountSdkVerifyPhoneDataBean.phoneCC)
            put("phone", accountSdkVerifyPhoneDataBean.phoneNum)
            // Put unconditionally, so a null verifyCode reaches the map as null rather than being
            // skipped the way an empty captcha is.
            put("verify_code", verifyCode)
            AccountSdkHttpUtils.addParamsSignHashMap(url, "", hashMap, false)
        }

        return handleHttpException(application, "PhoneVerifyModel#checkPhoneIsRegistered") {
            service.checkPhoneIsRegistered(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                hashMap
            )
        }
    }

    /**
     * Exchanges phone, password and verification code for an access token via the OAuth endpoint,
     * returning a login-success bean. The host client secret and grant_type "phone" go into the
     * signed map alongside the user fields.
     */
    suspend fun startRegister(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String?, captcha: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val url = MTAccount.getCurrentApiHost() + "/oauth/access_token.json"
        val hashMap = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        hashMap.apply {
            put("client_secret", MTAccount.getHostClientSecret())
            put("grant_type", "phone")
            put("phone_cc", accountSdkVerifyPhoneDataBean.phoneCC)
            put("phone", accountSdkVerifyPhoneDataBean.phoneNum)
            // The password comes from the bean's pwd field, so callers must fill it before calling
            // this method.
            put("password", accountSdkVerifyPhoneDataBean.pwd)
            put("verify_code", verifyCode)
            if (!captcha.isNullOrEmpty()) {
                // Only here is the captcha transformed with getCaptchaSigned before being put. A
                // null or empty captcha omits the key entirely.
                put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha))
            }
            AccountSdkHttpUtils.addParamsSignHashMap(url, "", hashMap, false)
        }

        return handleHttpException(application, "PhoneVerifyModel#startRegister") {
            service.startRegister(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                hashMap
            )
        }
    }

    /**
     * Queries the log-off result for the phone. It sends uid and screen_name only when the bean
     * carries them.
     */
    suspend fun startQueryLogoff(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String?): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean> {
        val url = MTAccount.getCurrentApiHost() + "/log_off/result.json"
        val hashMap = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        hashMap.apply {
            put("phone_cc", accountSdkVerifyPhoneDataBean.phoneCC)
            put("phone", accountSdkVerifyPhoneDataBean.phoneNum)
            // Empty or null account id and name are both skipped. For example, accountId "" sends
            // no uid key at all, rather than sending an empty value.
            if (!accountSdkVerifyPhoneDataBean.accountId.isNullOrEmpty()) {
                put("uid", accountSdkVerifyPhoneDataBean.accountId)
            }
            if (!accountSdkVerifyPhoneDataBean.accountName.isNullOrEmpty()) {
                put("screen_name", accountSdkVerifyPhoneDataBean.accountName)
            }
            put("verify_code", verifyCode)
            AccountSdkHttpUtils.addParamsSignHashMap(url, "", hashMap, false)
        }

        return handleHttpException(application, "PhoneVerifyModel#startQueryLogoff") {
            service.startQueryLogoff(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                hashMap
            )
        }
    }

    /**
     * Queries user status with the same parameter rules as startQueryLogoff. Unlike the other
     * endpoints, this URL has no .json suffix, and that exact string is what gets signed.
     */
    suspend fun startQueryBindMethod(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String?): AccountApiResult<AccountSdkUserStatusBean.ResponseBean> {
        val url = MTAccount.getCurrentApiHost() + "/account/get_user_status"
        val hashMap = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        hashMap.apply {
            put("phone_cc", accountSdkVerifyPhoneDataBean.phoneCC)
            put("phone", accountSdkVerifyPhoneDataBean.phoneNum)
            if (!accountSdkVerifyPhoneDataBean.accountId.isNullOrEmpty()) {
                put("uid", accountSdkVerifyPhoneDataBean.accountId)
            }
            if (!accountSdkVerifyPhoneDataBean.accountName.isNullOrEmpty()) {
                put("screen_name", accountSdkVerifyPhoneDataBean.accountName)
            }
            put("verify_code", verifyCode)
            AccountSdkHttpUtils.addParamsSignHashMap(url, "", hashMap, false)
        }

        return handleHttpException(application, "PhoneVerifyModel#startQueryBindMethod") {
            service.startQueryBindMethod(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                hashMap
            )
        }
    }

    /**
     * Asks for the list of login methods using the same parameters as the two query methods above.
     * Only the endpoint, the service method and the tag differ, and it returns the same response
     * type as startQueryLogoff.
     */
    suspend fun startQueryLoginMethod(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String?): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean> {
        val url = MTAccount.getCurrentApiHost() + "/account/login_method_list.json"
        val hashMap = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        hashMap.apply {
            put("phone_cc", accountSdkVerifyPhoneDataBean.phoneCC)
            put("phone", accountSdkVerifyPhoneDataBean.phoneNum)
            if (!accountSdkVerifyPhoneDataBean.accountId.isNullOrEmpty()) {
                put("uid", accountSdkVerifyPhoneDataBean.accountId)
            }
            if (!accountSdkVerifyPhoneDataBean.accountName.isNullOrEmpty()) {
                put("screen_name", accountSdkVerifyPhoneDataBean.accountName)
            }
            put("verify_code", verifyCode)
            AccountSdkHttpUtils.addParamsSignHashMap(url, "", hashMap, false)
        }

        return handleHttpException(application, "PhoneVerifyModel#startQueryLoginMethod") {
            service.startQueryLoginMethod(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                hashMap
            )
        }
    }

}
