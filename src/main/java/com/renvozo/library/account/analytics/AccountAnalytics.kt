/*
 * Builds analytics events for the account screens and sends each one through Teemo.trackEvent.
 * Every public entry point builds a fresh list of EventParam.Param values, appends screen type,
 * screen name and whichever optional fields are non-null or non-empty, then sends the list with
 * event source 1020 under a view, click, login-result or caller-supplied event name. The shared
 * base fields come from getCommonParams, which reads AccountStatisApi.enterSwitchProcess and
 * AccountSdkConfig.getMainlandLoginPlan on every call. The object keeps no state of its own. The
 * many short overloads only fill nulls and forward to the fullest variant of their name, so all
 * forms of one name produce the same event.
 */
package com.renvozo.library.account.analytics

import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.sdk.observer.param.EventParam
import kotlin.jvm.JvmStatic

/**
 * 账号模块的埋点统计
 */
object AccountAnalytics {
    /**
     * Public constants for callers to use. None of the constants from here to NON_OPTIONAL is read
     * inside this object, so their meaning comes only from where callers pass them, for example as
     * elementName.
     */
    const val REGISTER = "register"            //注册
    const val LOGIN = "login"                  //登录
    const val LOGIN_OTHER = "login_other"      //其他登录方式
    const val AUTO_LOGIN = "auto_login"        //自动登录
    const val CLOSE = "close"                  //页面上的关闭按钮
    const val CANCEL_LOGIN = "cancel_login"      //页面上的取消登录
    const val AGREE = "agree"                  //隐私协议页的同意并继续按钮
    const val CHECK = "check"                  //获取短信验证码的校验按钮
    const val SSO = "sso"                      //SSO登录
    const val AREA_CODE = "area_code"          //区号选择列表
    const val RE_GET = "reget"
    const val VOICE = "voice"
    const val GET = "get"
    const val BACK = "back"
    const val DROP_DOWN = "drop_down"
    const val MORE = "more"
    const val KEY_BACK = "key_back"
    const val EDIT = "edit"
    const val CLEAR = "clear"
    const val HELP = "help"
    const val HISTORY = "history"
    const val PHONE = "phone"
    const val DONE = "done"
    const val NO_EMAIL = "no_email"
    const val PREFETCH_NUMBER = "prefetch_number" //预取
    const val NON_OPTIONAL = "non_optional" //不能选择的选项

    /**
     * Event name used only by the analyticsLoginResult variants.
     */
    private const val LOGIN_RESULT = "login_result" //登录结果

    /**
     * Event name for page views, sent by the accessPage, accessHalfPage, accessADPage and
     * accessDialogPage families.
     */
    private const val PAGE_ACCESS = "account_view"   //页面访问
    /**
     * Event name for clicks, sent by the userClick* methods.
     */
    private const val ACCOUNT_CLICK = "account_click" // 页面点击
    /**
     * Passed as the second argument of every trackEvent call in this object. The first argument is
     * always the literal 1.
     */
    private const val EVENT_SOURCE = 1020

    /**
     * These values go into the screen_type parameter. Only accessDialogPage and userClickInDialog
     * use the private pop-up value.
     */
    private const val SCREEN_TYPE_POP_UP = "pop_up"    //弹窗
    const val SCREEN_TYPE_ACT_POP_UP = "activity_pop_up"    //活动弹窗
    const val SCREEN_TYPE_FULL = "full"        //全屏
    const val SCREEN_TYPE_HALF = "half"        //半屏

    /**
     * 获取公用的，固定的参数
     */
    private fun getCommonParams(): ArrayList<EventParam.Param> {
        // Read again on every call, so a plan change shows up in the next event without any
        // caching. The value is sent as whatever its toString() yields.
        val mainlandLoginPlan =
            AccountSdkConfig.getMainlandLoginPlan().toString()
        // In the switch process the list gets a fifth entry, scene=switch; otherwise it has four
        // entries. A new mutable ArrayList is returned each time, so callers can append to it
        // without affecting other events.
        val eventParams = if (AccountStatisApi.enterSwitchProcess) {
            arrayListOf(
                EventParam.Param("platform_type", "app"),
                EventParam.Param("account_sdk_version", "3.4.0"),
                EventParam.Param("account_h5_version", "3.3.5.0"),
                EventParam.Param("mainland_login_plan", mainlandLoginPlan),
                EventParam.Param("scene", "switch")
            )
        } else {
            arrayListOf(
                EventParam.Param("platform_type", "app"),
                EventParam.Param("account_sdk_version", "3.4.0"),
                EventParam.Param("account_h5_version", "3.3.5.0"),
                EventParam.Param("mainland_login_plan", mainlandLoginPlan)
            )
        }

        // Callers append their own fields after these, so the base keys always come first in the
        // sent array.
        return eventParams
    }

    /**
     * 获取公用的，固定的参数
     */
    private fun getCommonParams(
        sceneType: String?,
        screenName: ScreenName?,
        agreePolicy: Boolean? = null,
        currentPage: ScreenName? = null,
        carrierName: String? = null
    ): ArrayList<EventParam.Param> {
        // The optional fields are appended in a fixed order: screen_type, screen_name, is_agree,
        // current_alert, carrier_name. A null argument just leaves its key out.
        val eventParams = getCommonParams()
        sceneType?.let {
            eventParams.add(EventParam.Param("screen_type", it))
        }
        screenName?.let {
            eventParams.add(EventParam.Param("screen_name", it.screenName))
        }

        // bool2String turns the flag into "1" or "0". When the flag is null, the is_agree key is
        // omitted rather than sent as "0".
        agreePolicy?.let {
            eventParams.add(EventParam.Param("is_agree", bool2String(it)))
        }

        currentPage?.let {
            eventParams.add(EventParam.Param("current_alert", it.screenName))
        }

        // carrierName is also skipped when it is empty, not only when null. For example, ""
        // produces no carrier_name entry, while "x" produces carrier_name=x.
        if (!carrierName.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("carrier_name", carrierName))
        }

        return eventParams
    }

    /**
     * 页面访问统计
     */
    @JvmStatic
    fun accessPage(
        screenName: ScreenName,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null
    ) {

        // This family always reports the full-screen type, whatever page is named.
        val eventParams =
            getCommonParams(SCREEN_TYPE_FULL, screenName, agreePolicy, currentPage, carrierName)

        // The list is copied into an array and spread into trackEvent's vararg parameters in list
        // order.
        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            PAGE_ACCESS,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 全屏页面访问统计
     * @param screenName 页面名称
     * @param pair  其他的键值对参数，可以自行添加
     */
    @JvmStatic
    fun accessPage(
        screenName: ScreenName,
        vararg pair: Pair<String, String>
    ) {
        // Same as the SceneType overload with FULL_SCREEN, so the pairs are added after
        // screen_type=full and screen_name.
        accessPage(SceneType.FULL_SCREEN, screenName, *pair)
    }

    /**
     * 打开页面统计
     * @param sceneType 场景
     * @param screenName 页面名称
     * @param pair  其他的键值对参数，可以自行添加
     */
    @JvmStatic
    fun accessPage(
        sceneType: SceneType,
        screenName: ScreenName,
        vararg pair: Pair<String, String>
    ) {
        // This when is used as a value and has no else branch. It compiles only while these three
        // branches cover every SceneType case, so adding a case to SceneType forces a new branch
        // here.
        val eventParams = when (sceneType) {
            SceneType.AD_HALF_SCREEN -> {
                getCommonParams(SCREEN_TYPE_ACT_POP_UP, screenName)
            }
            SceneType.HALF_SCREEN -> {
                getCommonParams(SCREEN_TYPE_HALF, screenName)
            }
            SceneType.FULL_SCREEN -> {
                getCommonParams(SCREEN_TYPE_FULL, screenName)
            }
        }
        // Extra pairs are appended after the common fields without checking for duplicates. A pair
        // whose key is screen_name puts a second screen_name entry into the event.
        pair.forEach {
            eventParams.add(EventParam.Param(it.first, it.second))
        }

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            PAGE_ACCESS,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 页面访问统计
     */
    @JvmStatic
    fun accessHalfPage(
        screenName: ScreenName,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null
    ) {

        // Same parameter handling as accessPage, but screen_type is half.
        val eventParams =
            getCommonParams(SCREEN_TYPE_HALF, screenName, agreePolicy, currentPage, carrierName)

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            PAGE_ACCESS,
            *eventParams.toTypedArray()
        )

    }

    /**
     * 页面访问统计
     */
    @JvmStatic
    fun accessADPage(
        screenName: ScreenName,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null
    ) {

        // Same as accessPage, but screen_type is the activity pop-up value.
        val eventParams = getCommonParams(
            SCREEN_TYPE_ACT_POP_UP,
            screenName,
            agreePolicy,
            currentPage,
            carrierName
        )

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            PAGE_ACCESS,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 弹窗页访问统计
     */
    @JvmStatic
    fun accessDialogPage(
        screenName: ScreenName,
        agreePolicy: Boolean,
        currentPage: ScreenName?
    ) {

        // No carrier name is passed for dialogs. agreePolicy is non-null here, so is_agree is
        // always present. current_alert is added only when currentPage is non-null.
        val eventParams = getCommonParams(
            SCREEN_TYPE_POP_UP,
            screenName,
            agreePolicy,
            currentPage
        )

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            PAGE_ACCESS,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 获取有点击事件的公用，固定的参数
     */
    @JvmStatic
    fun getClickCommonParams(
        sceneType: String,
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?,
        currentPage: ScreenName? = null
    ): ArrayList<EventParam.Param> {

        // Unlike the private overload, this always adds screen_type, screen_name and element_name.
        // It also puts carrier_name before is_agree and current_alert, so the key order differs
        // from page-view events.
        val eventParams = getCommonParams()

        eventParams.add(EventParam.Param("screen_type", sceneType))
        eventParams.add(EventParam.Param("screen_name", screenName.screenName))
        eventParams.add(EventParam.Param("element_name", elementName))

        // Empty or null carrier names are dropped, matching the page-view rule.
        if (!carrierName.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("carrier_name", carrierName))
        }
        //特有参数
        agreePolicy?.let {
            eventParams.add(EventParam.Param("is_agree", bool2String(it)))
        }

        currentPage?.let {
            eventParams.add(EventParam.Param("current_alert", it.screenName))
        }

        return eventParams
    }

    /**
     * 统计全屏操作事件
     * @param screenName 当前页面
     * @param elementName 点击项
     */
    @JvmStatic
    fun userClickInFullScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null,
        loginAppName: String? = null
    ) {
        // Builds the shared click fields with the full-screen type. The caller then appends its
        // own login field.
        val eventParams = getClickCommonParams(
            SCREEN_TYPE_FULL,
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage
        )
        // login_app_name goes last and is skipped when null or empty.
        if (!loginAppName.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("login_app_name", loginAppName))
        }

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 统计多种页面地方的点击事件
     * @param screenName 当前页面
     * @param elementName 点击项
     */
    @JvmStatic
    fun userClick(
        sceneType: SceneType,
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null,
        loginMethod: String? = null,
        loginPlatform: String? = null
    ) {
        // SceneType is mapped to screen_type as follows: AD_HALF_SCREEN gives activity_pop_up,
        // HALF_SCREEN gives half, and FULL_SCREEN gives full. As above, the when has no else
        // branch.
        val eventParams = when (sceneType) {
            SceneType.AD_HALF_SCREEN -> {
                getClickCommonParams(
                    SCREEN_TYPE_ACT_POP_UP,
                    screenName,
                    elementName,
                    agreePolicy,
                    carrierName,
                    currentPage
                )
            }
            SceneType.HALF_SCREEN -> {
                getClickCommonParams(
                    SCREEN_TYPE_HALF,
                    screenName,
                    elementName,
                    agreePolicy,
                    carrierName,
                    currentPage
                )
            }
            SceneType.FULL_SCREEN -> {
                getClickCommonParams(
                    SCREEN_TYPE_FULL,
                    screenName,
                    elementName,
                    agreePolicy,
                    carrierName,
                    currentPage
                )
            }
        }
        // login_method and login_platform are appended after the common click fields, and each is
        // dropped when null or empty.
        if (!loginMethod.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("login_method", loginMethod))
        }
        if (!loginPlatform.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("login_platform", loginPlatform))
        }

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 统计半屏操作事件
     * @param screenName 当前页面
     * @param elementName 点击项
     */
    @JvmStatic
    fun userClickInHalfScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null,
        loginAppName: String? = null
    ) {
        // Same as userClickInFullScreen, but with screen_type half.
        val eventParams = getClickCommonParams(
            SCREEN_TYPE_HALF,
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage
        )
        if (!loginAppName.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("login_app_name", loginAppName))
        }

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 统计活动弹窗页面操作事件
     * @param screenName 当前页面
     * @param elementName 点击项
     */
    @JvmStatic
    fun userClickInADLoginScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null,
        loginAppName: String? = null
    ) {
        // Same as userClickInFullScreen, but with screen_type activity_pop_up.
        val eventParams = getClickCommonParams(
            SCREEN_TYPE_ACT_POP_UP,
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage
        )
        if (!loginAppName.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("login_app_name", loginAppName))
        }

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 统计弹窗事件
     * @param screenName 当前页面
     * @param elementName 点击项
     */
    @JvmStatic
    fun userClickInDialog(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean,
        currentPage: String
    ) {

        // currentPage is a String here, so it is added directly as current_alert after the
        // common click params; no carrier name applies to dialogs.
        val eventParams = getClickCommonParams(
            SCREEN_TYPE_POP_UP,
            screenName,
            elementName,
            agreePolicy,
            null
        )
        // getClickCommonParams received no currentPage, so this is the only current_alert entry,
        // and it is always present, even as an empty string.
        eventParams.add(EventParam.Param("current_alert", currentPage))

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 统计网页传入的事件，附加基础参数
     */
    @JvmStatic
    fun webStatics(eventName: String, map: Map<String, String>) {
        // Caller entries come first, in the map's iteration order. The base fields follow, and
        // this list does not include account_h5_version or scene. A map key such as platform_type
        // is not deduplicated, so the event then carries that key twice.
        val eventParams = arrayListOf<EventParam.Param>()
        val keys = map.keys
        for (key in keys) {
            // map[key] is looked up for a key taken from the map's own key set.
            eventParams.add(EventParam.Param(key, map[key]))
        }
        // These three fields are appended after the caller's entries, not before them.
        eventParams.add(EventParam.Param("platform_type", "app"))
        eventParams.add(EventParam.Param("account_sdk_version", "3.4.0"))
        val mainlandLoginPlan =
            AccountSdkConfig.getMainlandLoginPlan().toString()
        eventParams.add(EventParam.Param("mainland_login_plan", mainlandLoginPlan))

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            eventName,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 统计公用的接口
     */
    @JvmStatic
    fun analyticsStatics(
        eventName: String,
        screenType: String? = null,
        screenName: ScreenName? = null,
        map: Map<String, String>
    ) {
        // screenType is passed as a raw string, and either argument may be null to leave its key
        // out. The map entries are appended after the base fields without deduplication.
        val eventParams = getCommonParams(screenType, screenName)
        val keys = map.keys
        for (key in keys) {
            eventParams.add(EventParam.Param(key, map[key]))
        }

        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            eventName,
            *eventParams.toTypedArray()
        )
    }

    /**
     * 获取验证码统计，当前不上报
     */
    @JvmStatic
    fun analyticsGetVerifyCode(
        resultCode: Int,
        type: Int,
        serviceType: String,
        firstSend: Boolean
    ) {
    }

    /**
     * Encodes flags as "1" for true and "0" for false. The is_agree, is_register and has_phone
     * values use this encoding.
     */
    private fun bool2String(boolValue: Boolean): String {
        return if (boolValue) {
            "1"
        } else {
            "0"
        }
    }

    /**
     * @param loginPlatform 登录平台
     */
    @JvmStatic
    fun analyticsLoginResult(
        sceneType: SceneType,
        screenName: ScreenName,
        loginMethod: String,
        loginPlatform: String?,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // A success result: errorCode is 0 and the bean is passed on, so is_register and possibly
        // has_phone are sent.
        analyticsLoginResult(sceneType, screenName, loginMethod, loginPlatform, 0, loginSuccessBean)
    }

    /**
     * @param loginPlatform 登录平台
     * @param errorCode 注册/登录成功，code为0
     */
    @JvmStatic
    fun analyticsLoginResult(
        sceneType: SceneType,
        screenName: ScreenName,
        loginMethod: String,
        loginPlatform: String?,
        errorCode: Int,
        loginSuccessBean: AccountSdkLoginSuccessBean? = null
    ) {

        // Any SceneType other than the two half-screen kinds maps to full. This when has an else
        // branch, unlike the ones in the click and view methods.
        val screenType = when (sceneType) {
            SceneType.HALF_SCREEN -> {
                SCREEN_TYPE_HALF
            }
            SceneType.AD_HALF_SCREEN -> {
                SCREEN_TYPE_ACT_POP_UP
            }
            else -> {
                SCREEN_TYPE_FULL
            }
        }
        // No agree flag, carrier or alert is passed, so only screen_type and screen_name follow
        // the base fields.
        val eventParams = getCommonParams(screenType, screenName)

        // login_method is always added. login_platform is added only when it is non-null and
        // non-empty.
        eventParams.add(EventParam.Param("login_method", loginMethod))
        if (!loginPlatform.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("login_platform", loginPlatform))
        }
        // Always sent as a decimal string. For example, errorCode -1 gives error_code=-1, and a
        // success gives error_code=0.
        eventParams.add(EventParam.Param("error_code", errorCode.toString()))

        // Without a bean, for example on the errorCode-only overload, neither is_register nor
        // has_phone is sent.
        loginSuccessBean?.let {
            //是否注册流程
            eventParams.add(EventParam.Param("is_register", bool2String(it.isRegister_process)))

            //第三方登录是否绑定手机号
            if (AccountSdkPlatform.isThirdPartAccount(loginPlatform)) {
                // has_phone is added only when isThirdPartAccount accepts loginPlatform. The value
                // is "1" when AccountSdkLoginThirdUtil finds phone data in the bean, and "0"
                // otherwise.
                val value =
                    if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(it)) {
                        "1"
                    } else {
                        "0"
                    }
                eventParams.add(
                    EventParam.Param(
                        "has_phone",
                        value
                    )
                )
            }
        }

        // Event name login_result, with the same source and leading 1 as the other events here.
        Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            LOGIN_RESULT,
            *eventParams.toTypedArray()
        )
    }


    /**
     * Java cannot use Kotlin default arguments, so these explicit overloads supply the shorter
     * forms. Kotlin calls with the same arguments also resolve here, because overload resolution
     * prefers a candidate that needs no defaults.
     */
    @JvmStatic
    fun userClick(
        sceneType: SceneType,
        screenName: ScreenName,
        elementName: String
    ) {
        // Forwards with every optional field null, so the event carries only the base fields,
        // screen_type, screen_name and element_name.
        userClick(sceneType, screenName, elementName, null, null, null, null, null)
    }


    @JvmStatic
    fun userClick(
        sceneType: SceneType,
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?
    ) {
        // Adds only is_agree when agreePolicy is non-null. All other optional fields are null.
        userClick(sceneType, screenName, elementName, agreePolicy, null, null, null, null)
    }


    @JvmStatic
    fun userClick(
        sceneType: SceneType,
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?
    ) {
        // Forwards carrierName too. An empty carrierName is still dropped by getClickCommonParams.
        userClick(sceneType, screenName, elementName, agreePolicy, carrierName, null, null, null)
    }

    @JvmStatic
    fun userClick(
        sceneType: SceneType,
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?,
        currentPage: ScreenName?
    ) {
        // Positional call: the last two nulls are loginMethod and loginPlatform, in that order.
        userClick(
            sceneType,
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage,
            null,
            null
        )
    }


    @JvmStatic
    fun userClick(
        sceneType: SceneType,
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?,
        currentPage: ScreenName?,
        loginMethod: String?
    ) {
        // Only loginPlatform is left null here.
        userClick(
            sceneType,
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage,
            loginMethod,
            null
        )
    }


    @JvmStatic
    fun userClickInADLoginScreen(screenName: ScreenName, elementName: String) {
        // Forwards nulls for agreePolicy, carrierName, currentPage and loginAppName to the
        // six-parameter version.
        userClickInADLoginScreen(screenName, elementName, null, null, null, null)
    }


    @JvmStatic
    fun userClickInADLoginScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?
    ) {
        // The trailing nulls are carrierName, currentPage and loginAppName.
        userClickInADLoginScreen(screenName, elementName, agreePolicy, null, null, null)

    }


    @JvmStatic
    fun userClickInADLoginScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?
    ) {
        // The trailing nulls are currentPage and loginAppName.
        userClickInADLoginScreen(screenName, elementName, agreePolicy, carrierName, null, null)
    }


    @JvmStatic
    fun userClickInADLoginScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?,
        currentPage: ScreenName?
    ) {
        // Only loginAppName is left null.
        userClickInADLoginScreen(
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage,
            null
        )
    }


    @JvmStatic
    fun userClickInFullScreen(screenName: ScreenName, elementName: String) {
        // Minimal full-screen click: base fields plus screen_type=full, screen_name and
        // element_name.
        userClickInFullScreen(screenName, elementName, null, null, null, null)
    }


    @JvmStatic
    fun userClickInFullScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?
    ) {
        // The trailing nulls are carrierName, currentPage and loginAppName.
        userClickInFullScreen(screenName, elementName, agreePolicy, null, null, null)
    }


    @JvmStatic
    fun userClickInFullScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?
    ) {
        // The trailing nulls are currentPage and loginAppName.
        userClickInFullScreen(screenName, elementName, agreePolicy, carrierName, null, null)
    }


    @JvmStatic
    fun userClickInFullScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?,
        currentPage: ScreenName?
    ) {
        // Only loginAppName is left null.
        userClickInFullScreen(screenName, elementName, agreePolicy, carrierName, currentPage, null)
    }


    @JvmStatic
    fun userClickInHalfScreen(screenName: ScreenName, elementName: String) {
        // Minimal half-screen click: base fields plus screen_type=half, screen_name and
        // element_name.
        userClickInHalfScreen(screenName, elementName, null, null, null, null)
    }


    @JvmStatic
    fun userClickInHalfScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?
    ) {
        // The trailing nulls are carrierName, currentPage and loginAppName.
        userClickInHalfScreen(screenName, elementName, agreePolicy, null, null, null)
    }

    @JvmStatic
    fun userClickInHalfScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?
    ) {
        // The trailing nulls are currentPage and loginAppName.
        userClickInHalfScreen(screenName, elementName, agreePolicy, carrierName, null, null)
    }

    @JvmStatic
    fun userClickInHalfScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?,
        currentPage: ScreenName?
    ) {
        // Only loginAppName is left null.
        userClickInHalfScreen(screenName, elementName, agreePolicy, carrierName, currentPage, null)
    }


    @JvmStatic
    fun accessADPage(
        screenName: ScreenName
    ) {
        // Sends an activity pop-up view with only the base fields, screen_type and screen_name.
        accessADPage(screenName, null, null, null)
    }


    @JvmStatic
    fun accessADPage(
        screenName: ScreenName,
        agreePolicy: Boolean?
    ) {
        // is_agree is added only when agreePolicy is non-null.
        accessADPage(screenName, agreePolicy, null, null)
    }

    @JvmStatic
    fun accessADPage(
        screenName: ScreenName,
        agreePolicy: Boolean?,
        carrierName: String?
    ) {
        // Only currentPage is left null.
        accessADPage(screenName, agreePolicy, carrierName, null)
    }

    @JvmStatic
    fun accessHalfPage(
        screenName: ScreenName
    ) {
        // Sends a half-screen view with only the base fields, screen_type and screen_name.
        accessHalfPage(screenName, null, null, null)
    }


    @JvmStatic
    fun accessHalfPage(
        screenName: ScreenName,
        agreePolicy: Boolean?
    ) {
        // is_agree is added only when agreePolicy is non-null.
        accessHalfPage(screenName, agreePolicy, null, null)
    }

    @JvmStatic
    fun accessHalfPage(
        screenName: ScreenName,
        agreePolicy: Boolean?,
        carrierName: String?
    ) {
        // Only currentPage is left null.
        accessHalfPage(screenName, agreePolicy, carrierName, null)
    }


    @JvmStatic
    fun accessPage(screenName: ScreenName) {
        // A call with just a screen name resolves to this overload rather than the vararg or
        // default-argument forms, and forwards to the four-parameter full-screen version.
        accessPage(screenName, null, null, null)
    }


    @JvmStatic
    fun accessPage(
        screenName: ScreenName,
        agreePolicy: Boolean?
    ) {
        // The trailing nulls are carrierName and currentPage.
        accessPage(screenName, agreePolicy, null, null)
    }

    @JvmStatic
    fun accessPage(
        screenName: ScreenName,
        agreePolicy: Boolean?,
        carrierName: String?
    ) {
        // Only currentPage is left null.
        accessPage(screenName, agreePolicy, carrierName, null)
    }

    @JvmStatic
    fun analyticsLoginResult(
        sceneType: SceneType,
        screenName: ScreenName,
        loginMethod: String,
        loginPlatform: String?,
        errorCode: Int
    ) {
        // Used for failures or other results without a bean. error_code carries the given code,
        // and is_register and has_phone are never sent.
        analyticsLoginResult(sceneType, screenName, loginMethod, loginPlatform, errorCode, null)
    }
}
