/*
 * Picks which login screen to open from the builder's scene, the saved login history, SSO data,
 * the carrier-provided quick-login phone and config flags, and then opens it. The public entry
 * points are login, allLogin, adLogin, phoneLogin and ssoSwitchLogin. Each resolves a numeric page
 * code, and every path except emailLogin and adLogin goes through startPage, which turns the code
 * into a fragment or an Activity. The LoginSession passed along is shared, mutable state: routing
 * steps write quickPhone, phoneExtra, email or enableSso onto it before handing it to the chosen
 * screen. When firstPage is true, a statistics page event is sent before navigating.
 */
package com.renvozo.library.account.util.login

import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity
import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSsoActivity
import com.renvozo.library.account.activity.screen.AccountSdkPlatformLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkRecentScreenActivity
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.DefaultLoginScene
import com.renvozo.library.account.open.LoginArguments
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil

import kotlin.jvm.JvmStatic

/**
 * 登录方式路由
 */
object AccountSdkLoginRouter {

    private const val TAG = "AccountSdkLoginRouter"

    @JvmStatic
    fun login(context: Context, loginBuilder: LoginBuilder?, firstPage: Boolean) {
        // A null builder is replaced with a fresh LoginBuilder, so nothing below has to handle a
        // missing builder.
        val builder = loginBuilder?: LoginBuilder()
        // The debug-level guard skips building the log string, which formats the builder, when
        // logging is off.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            log("login $builder")
        }
        // Only the PHONE and SMS_LOGIN scenes take a shortcut here; a null scene or any other
        // scene falls through to allLogin's priority chain.
        val loginScene = builder.getLoginScene()
        if (loginScene != null) {
            when (loginScene) {
                DefaultLoginScene.PHONE -> {
                    // Goes through the public overload, which always passes true for
                    // smsLoginAfterQuick, so if quick login is not possible this path ends on the
                    // SMS page rather than platform login.
                    phoneLoginWithHistory(
                        context,
                        LoginSession(builder),
                        null,
                        firstPage,
                        AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform(),
                        null
                    )
                    // Returning here keeps the flow from also reaching allLogin, which would open
                    // a second screen.
                    return
                }
                DefaultLoginScene.SMS_LOGIN -> {
                    smsLogin(
                        context,
                        LoginSession(builder),
                        null,
                        firstPage
                    )
                    return
                }
                else -> {
                }
            }
        }
        // Each branch builds its own LoginSession from the builder; no previous fragment is
        // passed, so a fragment host gets null as lastFragment.
        allLogin(context, LoginSession(builder), firstPage = firstPage)
    }

    /**
     * sso登录后切换其他账号
     *
     */
    @JvmStatic
    fun ssoSwitchLogin(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        // With enableSso false, allLogin skips both the recent-list step and the SSO page, and its
        // third-party branch can take the phone flow when history is also disabled; passing false
        // for firstPage means no statistics event is sent.
        loginSession.enableSso = false
        allLogin(context, loginSession, fragment, false)
    }

    /**
     * 广投
     *
     */
    @JvmStatic
    fun adLogin(
        context: Context,
        adLoginSession: AdLoginSession,
        loginArguments: LoginArguments,
        firstPage: Boolean = false
    ) {
        // This path reads history with readHistoryUserInfoForLogin, while allLogin uses
        // readHistoryUserInfoByPlatform.
        val quickPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
        val bean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
        val page = loginArguments.page
        // Takes the first candidate in order: 0 when SSO data exists, 1 when silent login is
        // enabled and a device password is saved, 3 when a quick phone exists, otherwise 4. Each
        // candidate is only allowed when loginArguments.page is below it. For example, page = 1
        // rules out 0 and 1, so the result is 3 if a quick phone exists and 4 otherwise; any page
        // of 3 or more always yields 4.
        val simpleLoginType = when {
            page < 0 && AccountSdkLoginSsoUtil.getSsoLoginData() != null -> {
                0
            }
            page < 1 && AccountSdkConfig.isEnableSilentLogin() && !TextUtils.isEmpty(
                bean?.devicePassword
            ) -> {
                1
            }
            page < 3 && !TextUtils.isEmpty(quickPhone) -> {
                3
            }
            else -> {
                4
            }
        }
        // The resolved type only ever changes from 0 to 1 in the check below; every other value
        // passes through unchanged.
        var realSimpleLoginType = simpleLoginType
        if (simpleLoginType == 0 && AccountSdkConfig.isEnableSilentLogin() && !TextUtils.isEmpty(
                bean?.devicePassword
            )
        ) {
            //上一次为sso登录、且支持静默登录、且sso账号与本地静默登录账号相同
            val ssoLoginUid = AccountSdkLoginSsoUtil.getSsoLoginUid()
            // A null bean never gets here, because the device-password check above already fails
            // for it.
            if (ssoLoginUid == bean?.uid) {
                // uid相同则显示最近登录页
                realSimpleLoginType = 1
            }
        }

        // The statistic records the adjusted type, not the first choice, under the ad half-screen
        // scene.
        if (firstPage) {
            AccountStatisApi.requestStatisticPage(
                "C0A0L1",
                realSimpleLoginType,
                SceneType.AD_HALF_SCREEN
            )
        }
        // A host that implements OnFragmentTransaction gets the ad screen as a fragment inside
        // itself; any other context starts a new Activity. In both cases the arguments are rebuilt
        // from the resolved type rather than passing on the caller's loginArguments.
        if (context is OnFragmentTransaction) {
            AccountSdkAdLoginScreenActivity.startFragment(context, adLoginSession, LoginArguments(realSimpleLoginType))
        } else {
            AccountSdkAdLoginScreenActivity.start(context, adLoginSession, LoginArguments(realSimpleLoginType))
        }
    }

    /**
     * Page codes map to screens as follows: 0 is SSO, 14 is the recent list, 3 is quick login, 4
     * is SMS and 2 is platform login. Any other code opens nothing, although the firstPage
     * statistic is still sent.
     */
    @JvmStatic
    fun startPage(
        context: Context,
        ui: UI,
        page: Int,
        lastFragment: Fragment?,
        loginSession: LoginSession,
        firstPage: Boolean,
        reason: String? = null,
        thirdCondition: String? = null
    ) {
        // The statistic is sent before navigation and does not depend on whether the page code
        // matches a branch below.
        if (firstPage) {
            AccountStatisApi.requestStatisticPage(
                "C0A0L1",
                page,
                if (ui == UI.HALF_SCREEN) SceneType.HALF_SCREEN else SceneType.FULL_SCREEN
            )
        }
        // For half-screen, a host implementing OnFragmentTransaction swaps lastFragment for the
        // new fragment, and any other context opens a half-screen Activity. Full screen always
        // starts an Activity and ignores lastFragment.
        if (ui == UI.HALF_SCREEN) {
            when (page) {
                0 -> {
                    if (context is OnFragmentTransaction) {
                        // The fragments are built without the session argument that the Activity
                        // variants receive.
                        context.openNewFragment(lastFragment, ScreenSsoFragment.newFragment())
                    } else {
                        AccountSdkLoginScreenSsoActivity.start(context, loginSession)
                    }
                }
                14 -> {
                    if (context is OnFragmentTransaction) {
                        context.openNewFragment(lastFragment, RecentLoginFragment.newFragment())
                    } else {
                        AccountSdkRecentScreenActivity.start(context, loginSession)
                    }
                }
                3 -> {
                    if (context is OnFragmentTransaction) {
                        //可能存在半屏的情况,即包含Activity
                        context.openNewFragment(lastFragment, QuickLoginFragment.newFragment())
                    } else {
                        AccountSdkLoginScreenActivity.start(context, loginSession)
                    }
                }
                4 -> {
                    if (context is OnFragmentTransaction) {
                        //可能存在半屏的情况,即包含Activity
                        if (context is FragmentActivity) {
                            // Only the SMS fragment path puts the session into the activity-scoped
                            // LoginSessionViewModel. A host that implements OnFragmentTransaction
                            // but is not a FragmentActivity skips this step.
                            ViewModelProvider(context).get(LoginSessionViewModel::class.java).apply { this.loginSession = loginSession }
                        }
                        context.openNewFragment(lastFragment, SmsLoginFragment.newInstance())
                    } else {
                        AccountSdkLoginScreenSmsActivity.start(context, loginSession)
                    }
                }
                2 -> {
                    if (context is OnFragmentTransaction) {
                        // reason and thirdCondition reach the platform screen as fragment
                        // arguments here, or as Activity arguments in the other branch.
                        context.openNewFragment(lastFragment, PlatformLoginDialogFragment.newFragment(reason, thirdCondition))
                    } else {
                        AccountSdkPlatformLoginScreenActivity.start(context, loginSession, reason, thirdCondition)
                    }
                }
            }
        } else {
            when (page) {
                0 -> {
                    AccountSdkLoginSsoActivity.start(context, loginSession)
                }
                14 -> {
                    AccountSdkLoginRecentActivity.start(context, loginSession)
                }
                3 -> {
                    AccountSdkLoginActivity.start(context, loginSession)
                }
                4 -> {
                    AccountSdkLoginSmsActivity.start(context, loginSession)
                }
                2 -> {
                    AccountSdkPlatformLoginActivity.start(context, loginSession, reason, thirdCondition)
                }
            }
        }
    }

    /**
     * 一键登录
     */
    @JvmStatic
    fun phoneLogin(context: Context, fragment: Fragment?, loginSession: LoginSession, firstPage: Boolean) {
        // If a quick phone exists, it is copied onto the session and page 3 opens. Otherwise the
        // SMS page opens when SMS-after-quick is configured, and if not, platform login opens with
        // reason "6" and an empty JSON object as the condition.
        if (!TextUtils.isEmpty(AccountSdkLoginQuickUtil.getQuickLoginPhone(context))) {
            loginSession.quickPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
            startPage(context, loginSession.ui, 3, fragment, loginSession, firstPage)
        } else if (AccountSdkConfig.isSmsLoginAfterQuickLogin()) {
            startPage(context, loginSession.ui, 4, fragment, loginSession, firstPage)
        } else {
            platformLogin(context, loginSession, fragment, firstPage, arrayOf<String?>("6", "{}"))
        }
    }

    /**
     * 短信登录
     *
     */
    private fun smsLogin(context: Context, loginSession: LoginSession, fragment: Fragment?, statisticPage: Boolean) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            log("smsLogin ${loginSession.ui}")
        }
        // This overload opens the SMS page with the session as it is; the history-aware overload
        // below fills phoneExtra first.
        startPage(context, loginSession.ui, 4, fragment, loginSession, statisticPage)
    }

    /**
     * 一键登录
     */
    private fun quickLogin(context: Context, loginSession: LoginSession,  fragment: Fragment?, statisticPage: Boolean) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            log("quickLogin ${loginSession.ui}")
        }
        // Callers set loginSession.quickPhone before calling this, since the quick page receives
        // only the session.
        startPage(context, loginSession.ui, 3, fragment, loginSession, statisticPage)
    }

    /**
     * 登录首页-手机号登录
     * 关于手机号登录的页面选择
     */
    fun phoneLoginWithHistory(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment?,
        firstPage: Boolean,
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean?,
        currentPhone: String?
    ) {
        // The public form always passes smsLoginAfterQuick as true, so its fallbacks are SMS and
        // never platform login.
        phoneLoginWithHistory(context, loginSession, fragment, firstPage, accountSdkUserHistoryBean, currentPhone, true)
    }

    private fun phoneLoginWithHistory(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment?,
        statisticPage: Boolean,
        bean: AccountSdkUserHistoryBean?,
        currentPhone: String?,
        smsLoginAfterQuick: Boolean
    ) {
        // inputPhone is chosen in this order: a number the caller supplied in phoneExtra, then the
        // history phone, then the carrier quick phone. inputPhoneExtra is replaced only by the
        // history phone; in the carrier fallback it keeps the session's value, which may be null.
        val phoneExtra = loginSession.phoneExtra
        val quickPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
        var inputPhone: String? = null
        var inputPhoneExtra: AccountSdkPhoneExtra? = phoneExtra
        // The whole quick-login attempt happens inside this block. Without a quick phone, control
        // goes straight to the fallback at the end of the method.
        val isQuickAvailable = !TextUtils.isEmpty(quickPhone)
        //历史登录手机号优先级大于运营商取号
        if (isQuickAvailable) {
            if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.phoneNumber)) {
                //外部传入
                inputPhone = phoneExtra.phoneNumber
                inputPhoneExtra = phoneExtra
            } else {
                //历史登录
                if (bean != null && !TextUtils.isEmpty(bean.phone)) {
                    inputPhone = bean.phone
                    inputPhoneExtra = AccountSdkPhoneExtra(bean.phone_cc, bean.phone)
                } else {
                    //手机运营商取号
                    inputPhone = quickPhone
                }
            }
            if (AccountSdkAppUtils.isEU()) {//欧盟地区不使用一键登录
                // The EU branch returns right away through the same SMS-or-platform fallback that
                // ends the method.
                if (smsLoginAfterQuick) {
                    // The history-aware smsLogin may fill the session's phoneExtra from history
                    // when inputPhoneExtra has no number.
                    smsLogin(context, loginSession, bean, inputPhoneExtra, fragment, statisticPage)
                } else {
                    // The platform fallback derives its reason from config and the history bean; a
                    // null bean counts as no history, no device password and, via isThirdLogin, as
                    // whatever that helper returns for a null platform.
                    val platformFirst = AccountSdkConfig.isPlatformFirst()
                    val hasHistory = bean != null
                    val hasDevicePassword = bean?.let {
                        !TextUtils.isEmpty(it.devicePassword)
                    } ?: false
                    val isThirdLogin = AccountSdkLoginHistoryUtil.isThirdLogin(
                        bean?.platform,
                        MTAccount.getH5AccountConfigs()
                    )
                    platformLogin(
                        context,
                        loginSession, fragment,
                        statisticPage,
                        getPlatformLoginReason(
                            platformFirst,
                            hasHistory,
                            hasDevicePassword,
                            isThirdLogin
                        )
                    )
                }
                return
            }
            // An empty currentPhone never enters this branch. When it matches the carrier number,
            // the quick page is skipped in favour of the same fallback.
            if (!TextUtils.isEmpty(currentPhone) && AccountSdkLoginQuickUtil.checkPhoneNum(
                    quickPhone,
                    currentPhone
                )
            ) {
                // 当前弹窗的登录手机号与运营商号码一致，页面跳转
                if (smsLoginAfterQuick) {
                    smsLogin(context, loginSession, bean, inputPhoneExtra, fragment, statisticPage)
                } else {
                    val platformFirst = AccountSdkConfig.isPlatformFirst()
                    val hasHistory = bean != null
                    val hasDevicePassword = bean?.let {
                        !TextUtils.isEmpty(it.devicePassword)
                    } ?: false
                    val isThirdLogin = AccountSdkLoginHistoryUtil.isThirdLogin(
                        bean?.platform,
                        MTAccount.getH5AccountConfigs()
                    )
                    platformLogin(
                        context,
                        loginSession, fragment,
                        statisticPage,
                        getPlatformLoginReason(
                            platformFirst,
                            hasHistory,
                            hasDevicePassword,
                            isThirdLogin
                        )
                    )
                }
                return
            }
            // Quick login opens only if checkPhoneNum accepts inputPhone. For example, a history
            // phone that fails the check falls through to the fallback even though a carrier
            // number exists.
            if (AccountSdkLoginQuickUtil.checkPhoneNum(context, inputPhone)) {
                //手机号一致性校验成功
                //先设置一键登录手机号
                loginSession.quickPhone = quickPhone
                quickLogin(context, loginSession, fragment, statisticPage)
                return
            }
        }
        // Reached when there is no quick phone, or when inputPhone fails the check above.
        if (smsLoginAfterQuick) {
            smsLogin(context, loginSession, bean, inputPhoneExtra, fragment, statisticPage)
        } else {
            val platformFirst = AccountSdkConfig.isPlatformFirst()
            val hasHistory = bean != null
            val hasDevicePassword = bean?.let {
                !TextUtils.isEmpty(it.devicePassword)
            } ?: false
            val isThirdLogin = AccountSdkLoginHistoryUtil.isThirdLogin(
                bean?.platform,
                MTAccount.getH5AccountConfigs()
            )
            platformLogin(
                context,
                loginSession, fragment,
                statisticPage,
                getPlatformLoginReason(
                    platformFirst,
                    hasHistory,
                    hasDevicePassword,
                    isThirdLogin
                )
            )
        }
    }

    /**
     * 短信登录，未传入手机号时使用历史账号的手机号
     */
    private fun smsLogin(context: Context, loginSession: LoginSession, bean: AccountSdkUserHistoryBean?, inputPhoneExtra: AccountSdkPhoneExtra?, fragment: Fragment?, statisticPage: Boolean) {
        // History fills the session only when the given extra has no number, and in that case it
        // overwrites the session's phoneExtra. A non-empty inputPhoneExtra is not copied onto the
        // session here.
        if (inputPhoneExtra == null || TextUtils.isEmpty(inputPhoneExtra.getPhoneNumber())) {
            if (bean != null) {
                val recentPhone = bean.phone
                if (!TextUtils.isEmpty(recentPhone)) {
                    loginSession.phoneExtra = AccountSdkPhoneExtra(bean.phone_cc, recentPhone)
                }
            }
        }
        smsLogin(context, loginSession, fragment, statisticPage)
    }

    /**
     * sso登录
     */
    private fun ssoLogin(context: Context, loginSession: LoginSession, statisticPage: Boolean) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            log("ssoLogin ${loginSession.ui}")
        }
        // No previous fragment is passed, so a half-screen fragment host opens the SSO fragment
        // with null as lastFragment.
        startPage(context, loginSession.ui, 0, null, loginSession, statisticPage)
    }

    /**
     * 平台登录
     *
     */
    fun platformLogin(context: Context, loginSession: LoginSession, fragment: Fragment?, firstPage: Boolean, reasons: Array<String?>) {
        // reasons must hold at least two elements: index 0 is the reason code, and index 1 is the
        // condition, either a JSON string or null.
        startPage(context, loginSession.ui, 2, fragment, loginSession, firstPage, reasons[0], reasons[1])
    }

    /**
     * 邮箱登录
     *
     */
    fun emailLogin(context: Context, loginSession: LoginSession) {
        // Always starts a full-screen Activity; it ignores loginSession.ui and the fragment host
        // and sends no statistic.
        AccountSdkLoginEmailActivity.start(context, loginSession)
    }

    /**
     * 最近登录列表
     *
     */
    private fun recentLogin(context: Context, fragment: Fragment?, loginSession: LoginSession, statisticPage: Boolean) {
        // Page 14 is the recent-login list, in either half-screen or full-screen form.
        startPage(context, loginSession.ui, 14, fragment, loginSession, statisticPage)
    }

    /**
     * 所有登录
     *
     */
    @JvmStatic
    fun allLogin(context: Context, loginSession: LoginSession, fragment: Fragment? =null, firstPage: Boolean) {
        // The checks run in a fixed order, and the first one that matches opens its screen and
        // returns. The order is recent list, SSO, then no history, third-party history, phone
        // history, and finally a missing contact or email.
        val bean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
        var inputPhoneExtra: AccountSdkPhoneExtra? = null
        val hasDevicePassword = !TextUtils.isEmpty(bean?.devicePassword)
        // The history account appears in the recent list only if it is flagged for it, silent
        // login is enabled and a device password is saved.
        val showInRecentList =
            (bean != null && bean.isShowInRecent && AccountSdkConfig.isEnableSilentLogin()
                    && hasDevicePassword)
        //优先级处理 最近登录列表 sso -> 三方历史登陆 -> 快登 -> 短信登录
        val isPlatformFirst = AccountSdkConfig.isPlatformFirst()
        // The recent-list step runs only when the app is domestic, phone-first, and the session
        // has both SSO and history enabled. It opens page 14 if the history account qualifies or
        // any SSO accounts exist.
        if (!MTAccount.isAbroad() && !isPlatformFirst && loginSession.enableSso && loginSession.enableHistory) {
            //允许登录历史 有静默登录或有sso登录列表时弹最近登录列表
            if (showInRecentList) {
                recentLogin(context, fragment, loginSession, firstPage)
                return
            } else { //判断sso登录列表
                val ssoLoginList = AccountSdkLoginSsoUtil.getSsoLoginList()
                if (ssoLoginList.isNotEmpty()) {
                    recentLogin(context, fragment, loginSession, firstPage)
                    return
                }
            }
        }
        //sso判断 因为提前处理了ssoLoginList 这里不用判断了
        if (loginSession.enableSso && AccountSdkLoginSsoUtil.getSsoLoginData() != null && (!showInRecentList || AccountSdkLoginSsoUtil.getSsoLoginUid() != bean?.uid)) {
            ssoLogin(context, loginSession, firstPage)
            return
        }
        // hasHistory is false only in the branch right below, so hasDevicePassword is also false
        // there.
        val hasHistory = bean != null
        if (bean == null) {
            //无登录历史 平台优先则平台登录，否则手机号登录
            if(isPlatformFirst){
                platformLogin(context, loginSession, fragment, firstPage, getPlatformLoginReason(isPlatformFirst, hasHistory, hasDevicePassword, false))
            }else{
                // Unlike the public overload, the no-history path passes the configured
                // SMS-after-quick flag, so it can end in platform login.
                phoneLoginWithHistory(context, loginSession, fragment, firstPage, null, null, AccountSdkConfig.isSmsLoginAfterQuickLogin())
            }
            return
        }
        val phone = bean.phone
        val email = bean.email
        val platform = bean.platform
        // A phone extra built from history is stored only when the session has none, so a
        // caller-supplied phoneExtra takes precedence.
        if (!TextUtils.isEmpty(phone)) {
            inputPhoneExtra = AccountSdkPhoneExtra(bean.phone_cc, phone)
        }
        //初始化手机号、邮箱等信息
        if (loginSession.phoneExtra == null) {
            if (!TextUtils.isEmpty(phone)) {
                loginSession.phoneExtra = inputPhoneExtra
            }
        }
        // email is always overwritten from history, even with null.
        loginSession.email = email
        // For a third-party history account, the phone flow runs when the app is domestic,
        // phone-first and has silent login closed or no device password, or whenever the session
        // disables both SSO and history; otherwise platform login runs with isThirdLogin true.
        // After the third-party and phone-history checks, an account with neither phone nor email
        // in domestic mode takes the branch below; all remaining cases, such as any email account
        // or an abroad account without a phone, open email login.
        if (AccountSdkLoginHistoryUtil.isThirdLogin(platform, MTAccount.getH5AccountConfigs())) {
            //三方登陆
            if (!MTAccount.isAbroad() && !isPlatformFirst && (!AccountSdkConfig.isSilentLoginOpen() || !hasDevicePassword) || (!loginSession.enableSso && !loginSession.enableHistory)) {
                //没有静默登录则弹快登或短信
                phoneLoginWithHistory(context, loginSession, fragment, firstPage, bean, null, AccountSdkConfig.isSmsLoginAfterQuickLogin())
            } else {
                platformLogin(context, loginSession, fragment, firstPage, getPlatformLoginReason(isPlatformFirst, hasHistory, hasDevicePassword, true))
            }
        } else if (!TextUtils.isEmpty(phone)) {
            //手机登录
            if (AccountSdkLoginQuickUtil.checkPhoneNum(context, phone)) {
                // Quick login with a history phone happens only when checkPhoneNum accepts that
                // phone; otherwise the SMS page opens with the history phone already placed on the
                // session.
                loginSession.quickPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
                quickLogin(context, loginSession, fragment, firstPage)
            } else {
                smsLogin(context, loginSession, fragment, firstPage)
            }
        } else if (TextUtils.isEmpty(email) && !MTAccount.isAbroad()) {
            //无手机号 无邮箱
            if(isPlatformFirst){
                // The reason is computed with isThirdLogin false, because the third-party case was
                // already handled above.
                platformLogin(context, loginSession, fragment, firstPage, getPlatformLoginReason(isPlatformFirst, hasHistory, hasDevicePassword, false))
            }else{
                phoneLoginWithHistory(context, loginSession, fragment, firstPage, bean, null, AccountSdkConfig.isSmsLoginAfterQuickLogin())
            }
        } else {
            //邮箱
            emailLogin(context, loginSession)
        }
    }

    /**
     * Returns a pair made of a reason code and an optional JSON condition. Platform-first gives
     * "2" with history, "1" without it, and "3" when history login is closed. Phone-first with
     * history login open and history present gives "4" for a device password with silent login
     * closed, "0" for a device password with silent login open, and "5" when there is no device
     * password. Otherwise it gives "6" when SMS-after-quick is set, or "0".
     */
    private fun getPlatformLoginReason(isPlatformFirst: Boolean, hasHistory: Boolean, hasDevicePassword: Boolean, isThirdLogin: Boolean): Array<String?> {
        val loginHistoryOpen = AccountSdkConfig.isHistoryLoginOpen()
        val platformLoginReason: Array<String?>
        if (isPlatformFirst) {
            platformLoginReason =
                if (loginHistoryOpen) {
                    //平台优先且允许历史登录
                    if (hasHistory) {
                        arrayOf("2", null)
                    } else {
                        arrayOf("1", null)
                    }
                } else {
                    arrayOf("3", null)
                }
        } else {
            //手机号优先 记录更多信息
            val reasonParams = mapOf(
                "preferredPhone" to !isPlatformFirst,
                "loginHistoryEnable" to AccountSdkConfig.isHistoryLoginOpen(),
                "lockHaveHistory" to hasHistory,
                "isThirdLogined" to isThirdLogin,
                "devicePassword" to hasDevicePassword,
                "silentLoginStatus" to AccountSdkConfig.isSilentLoginOpen()
            )

            // The parameter map is built for every phone-first call but serialized only where code
            // "0" is returned. Its preferredPhone entry is always true here. For example, with
            // history present, a device password and silent login open, the result is "0" plus
            // that JSON.
            platformLoginReason =
                if (loginHistoryOpen && hasHistory) {
                    if (hasDevicePassword) {
                        if (!AccountSdkConfig.isSilentLoginOpen()) {
                            //允许历史登录，非静默登录
                            arrayOf("4", null)
                        } else {
                            arrayOf("0", AccountSdkJsonUtil.toJson(reasonParams))
                        }
                    } else {
                        arrayOf("5", null)
                    }
                } else {
                    if (AccountSdkConfig.isSmsLoginAfterQuickLogin()) {
                        //手机号登录打开,且不支持历史登录
                        arrayOf("6", null)
                    } else {
                        arrayOf("0", AccountSdkJsonUtil.toJson(reasonParams))
                    }
                }
        }
        return platformLoginReason
    }

    private fun log(msg: String) {
        // The class name is added as a prefix to every message; call sites check the debug level
        // first so the string is not built when logging is off.
        AccountSdkLog.d("AccountSdkLoginRouter: $msg")
    }
}
