/*
 * Requests SMS and voice verification codes for a phone-binding flow. The init block parses the
 * bind bean's login JSON once, before either request can run, and stores a register-process flag,
 * a register token and an access token. Both request methods read this state: the access token
 * signs the params and travels with the unlogin token, and the register token is sent only during
 * a register process.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication
import org.json.JSONException
import org.json.JSONObject

class AccountBindModel(val application: Application, accountSdkBindDataBean: AccountSdkBindDataBean) {

    //登录流程类型
    private var mRegisterToken: String = ""
    /**
     * Signs each request and is passed to the service; it may fall back to the current login's
     * token in init.
     */
    private var mAccessToken: String = ""
    private var mRegisterProcess = false

    /**
     * 请求短信验证码
     *
     * @param phoneDataBean        登录的手机号码数据
     * @param captchaSigned 验证码
     */
    suspend fun requestSmsVerifyCode(sceneType: SceneType, type: String?, phoneDataBean: AccountSdkVerifyPhoneDataBean, captchaSigned: String?): AccountApiResult<Any?> {
        // This URL is used only when signing the params; the request itself goes through the
        // service built from the host.
        val sendMsgUrl = MTAccount.getCurrentApiHost() + "/common/text_verify_code.json"
        val requestParams = AccountSdkHttpUtils.getCommonHttpParams()
        requestParams.put("phone_cc", phoneDataBean.getPhoneCC())
        requestParams.put("phone", phoneDataBean.phoneNum)
        requestParams.put("type", type)
        if (!captchaSigned.isNullOrEmpty()) {
            requestParams.put("captcha", captchaSigned)
        }
        // Full-screen scenes send no scene_type; every other scene sends its own type.
        if (SceneType.FULL_SCREEN != sceneType) {
            requestParams.put("scene_type", sceneType.getType())
        }
        requestParams.put("ignore_already_registered", "1")
        // The register token is sent only when both conditions hold, so a register flow whose
        // token is empty sends none.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            requestParams.put("register_token", mRegisterToken)
        }
        // Signing runs after every param has been put, so any param added later would not be
        // covered by the signature.
        AccountSdkHttpUtils.addParamsSignHashMap(sendMsgUrl, mAccessToken, requestParams, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountBindModel#requestSmsVerifyCode") {
            // The unlogin token is read inside the block, at call time, so exceptions from it are
            // handled the same way as exceptions from the request.
            val unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.requestSmsVerifyCode(unloginToken, mAccessToken, requestParams)
        }
    }

    /**
     * 语音验证码
     * @param phoneDataBean 登录的手机号码数据
     * @param captchaSigned 验证码
     */
    suspend fun requestVoiceVerifyCode(sceneType: SceneType?, type: String?, phoneDataBean: AccountSdkVerifyPhoneDataBean, captchaSigned: String?): AccountApiResult<Any?> {
        val sendMsgUrl = MTAccount.getCurrentApiHost() + "/common/voice_verify_code.json"
        val requestParams = AccountSdkHttpUtils.getCommonHttpParams()
        requestParams.put("phone_cc", phoneDataBean.getPhoneCC())
        requestParams.put("phone", phoneDataBean.phoneNum)
        if (!captchaSigned.isNullOrEmpty()) {
            requestParams.put("captcha", captchaSigned)
        }
        requestParams.put("type", type)
        //非全屏场景统一按半屏传递
        if (SceneType.FULL_SCREEN != sceneType) {
            requestParams.put("login_scene_type", SceneType.HALF_SCREEN.getType())
        }
        requestParams.put("ignore_already_registered", "1")
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            requestParams.put("register_token", mRegisterToken)
        }
        AccountSdkHttpUtils.addParamsSignHashMap(sendMsgUrl, mAccessToken, requestParams, false)
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountBindModel#requestVoiceVerifyCode") {
            val unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.requestVoiceVerifyCode(unloginToken, mAccessToken, requestParams)
        }
    }

    /**
     * This block is declared after the property initializers, so its assignments override their
     * defaults.
     */
    init {
        mRegisterToken = ""
        mAccessToken = ""
        mRegisterProcess = false
        var isRegisterProcess = false
        var registerToken = ""
        var accessToken = ""
        // Null or empty login data skips parsing, so the flag stays false and both tokens stay
        // empty.
        if (!accountSdkBindDataBean.getLoginData().isNullOrEmpty()) {
            try {
                val loginJson = JSONObject(accountSdkBindDataBean.getLoginData())
                //如果是注册的流程
                if (loginJson.has("register_process")) {
                    isRegisterProcess = loginJson.optBoolean("register_process")
                }
                if (loginJson.has("register_token")) {
                    registerToken = loginJson.getString("register_token")
                }
                if (loginJson.has("access_token")) {
                    accessToken = loginJson.getString("access_token")
                }
            } catch (e: JSONException) {
                AccountSdkLog.d("getIntentData:JSONException")
            }
        }
        mRegisterProcess = isRegisterProcess
        mRegisterToken = registerToken
        mAccessToken = accessToken
        //非注册流程且未携带 token 时，使用当前登录的 access token
        if (!mRegisterProcess && mRegisterToken.isEmpty() && mAccessToken.isEmpty()) {
            mAccessToken = MTAccount.getAccessToken()
        }
        // The log reports only whether each token is present, never its value.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("loginDataAction end : mRegisterProcess=$mRegisterProcess,hasRegisterToken=${mRegisterToken.isNotEmpty()},hasAccessToken=${mAccessToken.isNotEmpty()}")
        }
    }
}
