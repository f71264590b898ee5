/*
 * Reports account-login analytics events and sends a periodic session init request to the current
 * account API host. Each event method reads the current page on the calling thread, then queues a
 * Runnable through AccountSdkExecutorUtil. That task builds an HttpRequest to the host plus
 * "/statistics/event.json", fills common parameters plus category, action and label, and sends it
 * with requestAsync and no callback. checkNeedCallStaticsApi limits the "/init.json" call to one
 * per five minutes through a shared static timestamp. The static enterSwitchProcess flag is read
 * by every event task and adds scene=switch while it is set.
 */
package com.renvozo.library.account.api;

import android.text.TextUtils;
import android.util.Log;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.MobileOperatorUtil;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from two static fields: the last init-call time and enterSwitchProcess. Every
 * method is static, and callers use it as a facade that only ever fires requests and never returns
 * server results.
 */
public class AccountStatisApi {

    /**
     * Tag used by printfLog for Log.i output and as a prefix for the debug messages in
     * requestStaticsPreLogin and requestStatisticPage.
     */
    private static final String LOG_TAG = "MTAccountStatistic";

    /**
     * Values sent as the "action" parameter. requestStatisticPage and accessPageStatics hard-code
     * "1", which equals ACTION_ACCESS, instead of using the constant.
     */
    public static final String ACTION_ACCESS = "1";
    public static final String ACTION_CLICK = "2";
    public static final String ACTION_SUCCESS = "3";

    /**
     * Values sent as the "category" parameter. The numbering skips "7", so nothing here maps to
     * it.
     */
    public static final String CATEGORY_PHONE_PASSWORD_REGISTER = "1";//用户密码注册
    public static final String CATEGORY_OTHER = "2";//其他账号登录
    public static final String CATEGORY_PHONE_PASSWORD_LOGIN = "3";//用户密码登录
    public static final String CATEGORY_VERIFY = "4";//手机验证码登录
    public static final String CATEGORY_SSO_LOGIN = "5";//sso登录
    public static final String CATEGORY_HISTORY_LOGIN = "6";//通过历史账号登录
    public static final String CATEGORY_EMAIL_REGISTER = "8";//邮箱验证码注册
    public static final String CATEGORY_EMAIL_LOGIN = "9";//邮箱验证码登录
    public static final String CATEGORY_QUICK_LOGIN = "10";//一键登录
    public static final String CATEGORY_QUICK_REGISTER = "11";//一键注册
    public static final String CATEGORY_BIND_PHONE = "12";//绑定手机号
    public static final String CATEGORY_QUICK_BIND_PHONE = "13";//一键绑定手机号
    public static final String CATEGORY_RECENT = "14"; //通过最近登录历史登录


    /**
     * Path appended to MTAccount.getCurrentApiHost() by invokeExtraInit. The host is read each
     * time a request is built, so a host change applies to the next request.
     */
    private static final String URL_INIT = "/init.json";
    /**
     * Category value for the account-switch flow. It belongs with the CATEGORY_ constants above,
     * although it is declared after URL_INIT.
     */
    public static final String CATEGORY_SWITCH_ACCOUNT = "15";//走切换逻辑

    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000. The int product fits easily and is
     * widened to long.
     */
    private static final long MIN_TIME_DUR_CALL_STATICS_API = 1000 * 60 * 5;//调用统计api的间隔时间

    /**
     * Time in milliseconds of the last init request that passed the session check. The starting
     * value -1 makes the first check pass, because now - (-1) is far above 300000. Only
     * invokeExtraInit writes it, and only after a valid session has been found.
     */
    private static long mLastTimeCallStaticsApiTime = -1;


    /**
     * Label codes are sent unchanged as the "label" parameter. The server reads them and this
     * class never inspects them. Each constant's name is the key callers use.
     */
    public static final String LABEL_C0A0L1 = "C0A0L1";

    public static final String LABEL_C1A1L1 = "C1A1L1";
    public static final String LABEL_C1A1L2 = "C1A1L2";
    public static final String LABEL_C1A1L3 = "C1A1L3";
    public static final String LABEL_C1A1L4 = "C1A1L4";
    public static final String LABEL_C1A1L5 = "C1A1L5";

    public static final String LABEL_C1A2L1S1 = "C1A2L1S1";
    public static final String LABEL_C1A2L1S2 = "C1A2L1S2";
    public static final String LABEL_C1A2L1S3 = "C1A2L1S3";
    public static final String LABEL_C1A2L1S4 = "C1A2L1S4";

    public static final String LABEL_C1A2L2S2 = "C1A2L2S2";
    public static final String LABEL_C1A2L2S3 = "C1A2L2S3";
    public static final String LABEL_C1A2L2S4 = "C1A2L2S4";
    public static final String LABEL_C1A2L2S5 = "C1A2L2S5";

    public static final String LABEL_C1A2L3S2 = "C1A2L3S2";
    public static final String LABEL_C1A2L5S1 = "C1A2L5S1";
    public static final String LABEL_C1A2L5S2 = "C1A2L5S2";
    public static final String LABEL_C1A2L5S3 = "C1A2L5S3";

    public static final String LABEL_C1A3L1 = "C1A3L1";

    public static final String LABEL_C2A1L0 = "C2A1L0";
    public static final String LABEL_C2A1L1 = "C2A1L1";
    public static final String LABEL_C2A1L2 = "C2A1L2";
    public static final String LABEL_C2A1L3 = "C2A1L3";
    public static final String LABEL_C2A1L4 = "C2A1L4";
    public static final String LABEL_C2A1L5 = "C2A1L5";
    public static final String LABEL_C2A2L1 = "C2A2L1";
    public static final String LABEL_C2A2L1S1 = "C2A2L1S1";
    public static final String LABEL_C2A2L1S2 = "C2A2L1S2";

    public static final String LABEL_C2A2L2 = "C2A2L2";
    public static final String LABEL_C2A2L2S1 = "C2A2L2S1";

    public static final String LABEL_C2A2L3 = "C2A2L3";
    public static final String LABEL_C2A2L3S1 = "C2A2L3S1";

    public static final String LABEL_C2A2L4 = "C2A2L4";

    public static final String LABEL_C2A2L5 = "C2A2L5";
    public static final String LABEL_C2A2L5S1 = "C2A2L5S1";
    public static final String LABEL_C2A2L5S2 = "C2A2L5S2";
    public static final String LABEL_C2A2L5S3 = "C2A2L5S3";
    public static final String LABEL_C2A2L6 = "C2A2L6";
    public static final String LABEL_C2A2L7 = "C2A2L7";
    public static final String LABEL_C2A2L8 = "C2A2L8";
    public static final String LABEL_C2A2L9 = "C2A2L9";
    public static final String LABEL_C2A2L10 = "C2A2L10";


    public static final String LABEL_C2A2L11 = "C2A2L11";
    public static final String LABEL_C2A2L12 = "C2A2L12";
    public static final String LABEL_C2A2L13 = "C2A2L13";
    public static final String LABEL_C2A2L14 = "C2A2L15";

    public static final String LABEL_C2A3L1 = "C2A3L1";
    public static final String LABEL_C2A3L2 = "C2A3L2";


    public static final String LABEL_C3A1L1 = "C3A1L1";
    public static final String LABEL_C3A1L2 = "C3A1L2";

    public static final String LABEL_C3A2L1S1 = "C3A2L1S1";
    public static final String LABEL_C3A2L1S2 = "C3A2L1S2";
    public static final String LABEL_C3A2L1S3 = "C3A2L1S3";
    public static final String LABEL_C3A2L1S4 = "C3A2L1S4";
    public static final String LABEL_C3A2L1S5 = "C3A2L1S5";
    public static final String LABEL_C3A2L2S1 = "C3A2L2S1";
    public static final String LABEL_C3A2L2S2 = "C3A2L2S2";
    public static final String LABEL_C3A2L2S3 = "C3A2L2S3";

    public static final String LABEL_C3A3L1 = "C3A3L1";

    public static final String LABEL_C4A1L1 = "C4A1L1";
    public static final String LABEL_C4A1L2 = "C4A1L2";
    public static final String LABEL_C4A1L3 = "C4A1L3";

    public static final String LABEL_C4A2L1S1 = "C4A2L1S1";
    public static final String LABEL_C4A2L1S2 = "C4A2L1S2";
    public static final String LABEL_C4A2L1S3 = "C4A2L1S3";
    public static final String LABEL_C4A2L1S4 = "C4A2L1S4";
    public static final String LABEL_C4A2L1S5 = "C4A2L1S5";

    public static final String LABEL_C4A2L2S1 = "C4A2L2S1";
    public static final String LABEL_C4A2L2S2 = "C4A2L2S2";
    public static final String LABEL_C4A2L2S3 = "C4A2L2S3";
    public static final String LABEL_C4A2L2S4 = "C4A2L2S4";
    public static final String LABEL_C4A2L2S5 = "C4A2L2S5";
    public static final String LABEL_C4A2L2S6 = "C4A2L2S6";


    public static final String LABEL_C4A2L3S1 = "C4A2L3S1";
    public static final String LABEL_C4A2L3S2 = "C4A2L3S2";
    public static final String LABEL_C4A2L3S3 = "C4A2L3S3";

    public static final String LABEL_C4A3L1 = "C4A3L1";
    public static final String LABEL_C4A3L2 = "C4A3L2";


    public static final String LABEL_C5A1L1 = "C5A1L1";

    public static final String LABEL_C5A2L1S1 = "C5A2L1S1";
    public static final String LABEL_C5A2L1S2 = "C5A2L1S2";
    public static final String LABEL_C5A2L1S3 = "C5A2L1S3";
    public static final String LABEL_C5A2L1S4 = "C5A2L1S4";

    public static final String LABEL_C5A3L1 = "C5A3L1";


    public static final String LABEL_C6A1L1 = "C6A1L1";

    public static final String LABEL_C6A2L1S1 = "C6A2L1S1";
    public static final String LABEL_C6A2L1S2 = "C6A2L1S2";
    public static final String LABEL_C6A2L1S3 = "C6A2L1S3";
    public static final String LABEL_C6A2L1S4 = "C6A2L1S4";
    public static final String LABEL_C6A2L1S5 = "C6A2L1S5";
    public static final String LABEL_C6A2L1S6 = "C6A2L1S6";

    public static final String LABEL_C6A3L1 = "C6A3L1";


    public static final String LABEL_C8A1L1 = "C8A1L1";
    public static final String LABEL_C8A1L2 = "C8A1L2";
    public static final String LABEL_C8A1L3 = "C8A1L3";
    public static final String LABEL_C8A2L1S1 = "C8A2L1S1";
    public static final String LABEL_C8A2L1S2 = "C8A2L1S2";
    public static final String LABEL_C8A2L1S3 = "C8A2L1S3";
    public static final String LABEL_C8A2L1S4 = "C8A2L1S4";

    public static final String LABEL_C8A2L2S1 = "C8A2L2S1";
    public static final String LABEL_C8A2L2S2 = "C8A2L2S2";
    public static final String LABEL_C8A2L2S3 = "C8A2L2S3";
    public static final String LABEL_C8A2L2S4 = "C8A2L2S4";
    public static final String LABEL_C8A2L2S5 = "C8A2L2S5";

    public static final String LABEL_C8A2L3S1 = "C8A2L3S1";
    public static final String LABEL_C8A2L3S2 = "C8A2L3S2";
    public static final String LABEL_C8A2L3S3 = "C8A2L3S3";
    public static final String LABEL_C8A3L1 = "C8A3L1";

    public static final String LABEL_C9A1L1 = "C9A1L1";
    public static final String LABEL_C9A2L1S1 = "C9A2L1S1";
    public static final String LABEL_C9A2L1S2 = "C9A2L1S2";
    public static final String LABEL_C9A2L1S3 = "C9A2L1S3";
    public static final String LABEL_C9A2L1S4 = "C9A2L1S4";
    public static final String LABEL_C9A3L1 = "C9A3L1";

    public static final String LABEL_C10A1L1 =
            "C10A1L1";
    public static final String LABEL_C10A1L2 =
            "C10A1L2";

    public static final String LABEL_C10A2L1S1 =
            "C10A2L1S1";
    public static final String LABEL_C10A2L1S2 =
            "C10A2L1S2";
    public static final String LABEL_C10A2L1S3 =
            "C10A2L1S3";
    public static final String LABEL_C10A2L1S4 =
            "C10A2L1S4";
    public static final String LABEL_C10A2L1S5 =
            "C10A2L1S5";

    public static final String LABEL_C10A2L2S1 =
            "C10A2L2S1";
    public static final String LABEL_C10A2L2S2 =
            "C10A2L2S2";
    public static final String LABEL_C10A2L2S3 =
            "C10A2L2S3";

    public static final String LABEL_C10A3L1 =
            "C10A3L1";
    public static final String LABEL_C10A3L1S6 =
            "C10A3L1S6";
    public static final String LABEL_C10A3L1S7 =
            "C10A3L1S7";
    public static final String LABEL_C10A3L1S8 =
            "C10A3L1S8";
    public static final String LABEL_C10A3L1S9 =
            "C10A3L1S9";
    public static final String LABEL_C10A3L1S10 = "C10A3L1S10";
    public static final String LABEL_C10A3L1S11 = "C10A3L1S11";
    public static final String LABEL_C11A1L1 =
            "C11A1L1";

    public static final String LABEL_C11A2L1S1 =
            "C11A2L1S1";
    public static final String LABEL_C11A2L1S2 =
            "C11A2L1S2";
    public static final String LABEL_C11A2L1S3 =
            "C11A2L1S3";
    public static final String LABEL_C11A2L1S4 =
            "C11A2L1S4";

    public static final String LABEL_C11A3L1 =
            "C11A3L1";
    public static final String LABEL_C12A1L1 = "C12A1L1";
    public static final String LABEL_C12A1L2 = "C12A1L2";
    public static final String LABEL_C12A1L3 = "C12A1L3";
    public static final String LABEL_C12A1L4 = "C12A1L4";


    public static final String LABEL_C12A2L1S1 = "C12A2L1S1";
    public static final String LABEL_C12A2L1S2 = "C12A2L1S2";
    public static final String LABEL_C12A2L1S3 = "C12A2L1S3";
    public static final String LABEL_C12A2L1S4 = "C12A2L1S4";
    public static final String LABEL_C12A2L1S5 = "C12A2L1S5";
    public static final String LABEL_C12A2L1S6 = "C12A2L1S6";

    public static final String LABEL_C12A2L2S1 = "C12A2L2S1";
    public static final String LABEL_C12A2L2S2 = "C12A2L2S2";

    public static final String LABEL_C12A2L2S3 = "C12A2L2S3";
    public static final String LABEL_C12A2L2S4 = "C12A2L2S4";
    public static final String LABEL_C12A2L2S5 = "C12A2L2S5";
    public static final String LABEL_C12A2L2S6 = "C12A2L2S6";
    public static final String LABEL_C12A2L2S7 = "C12A2L2S7";
    public static final String LABEL_C12A2L3S1 = "C12A2L3S1";
    public static final String LABEL_C12A2L3S2 = "C12A2L3S2";

    public static final String LABEL_C12A2L3S3 = "C12A2L3S3";
    public static final String LABEL_C12A2L4S1 = "C12A2L4S1";
    public static final String LABEL_C12A2L4S2 = "C12A2L4S2";

    public static final String LABEL_C12A2L4S3 = "C12A2L4S3";
    public static final String LABEL_C12A3L1 = "C12A3L1";

    public static final String LABEL_C13A1L1 = "C13A1L1";
    public static final String LABEL_C13A1L2 = "C13A1L2";
    public static final String LABEL_C13A1L3 = "C13A1L3";

    public static final String LABEL_C13A2L1S1 = "C13A2L1S1";
    public static final String LABEL_C13A2L1S2 = "C13A2L1S2";
    public static final String LABEL_C13A2L1S3 = "C13A2L1S3";
    public static final String LABEL_C13A2L1S4 = "C13A2L1S4";
    public static final String LABEL_C13A2L1S5 = "C13A2L1S5";
    public static final String LABEL_C13A2L1S6 = "C13A2L1S6";
    public static final String LABEL_C13A2L1S7 = "C13A2L1S7";

    public static final String LABEL_C13A2L2S1 = "C13A2L2S1";
    public static final String LABEL_C13A2L2S2 = "C13A2L2S2";
    public static final String LABEL_C13A2L2S3 = "C13A2L2S3";

    public static final String LABEL_C13A2L3S1 = "C13A2L3S1";
    public static final String LABEL_C13A2L3S2 = "C13A2L3S2";
    public static final String LABEL_C13A2L3S3 = "C13A2L3S3";

    public static final String LABEL_C13A3L1 = "C13A3L1";
    public static final String LABEL_C13A3L1S9 = "C13A3L1S9";
    public static final String LABEL_C13A3L1S10 = "C13A3L1S10";
    public static final String LABEL_C13A3L1S11 = "C13A3L1S11";


    public static final String LABEL_C14A1L1 = "C14A1L1";

    public static final String LABEL_C14A2L1S1 = "C14A2L1S1";
    public static final String LABEL_C14A2L1S2 = "C14A2L1S2";
    public static final String LABEL_C14A2L1S3 = "C14A2L1S3";
    public static final String LABEL_C14A2L1S4 = "C14A2L1S4";
    public static final String LABEL_C14A2L1S5 = "C14A2L1S5";

    public static final String LABEL_C14A3L1 = "C14A3L1";
    public static final String LABEL_C14A3L2 = "C14A3L2";

    public static final String LABEL_C15A1L1 = "C15A1L1";
    public static final String LABEL_C15A1L2 = "C15A1L2";

    public static final String LABEL_C15A2L1S1 = "C15A2L1S1";
    public static final String LABEL_C15A2L1S2 = "C15A2L1S2";
    public static final String LABEL_C15A2L1S3 = "C15A2L1S3";
    public static final String LABEL_C15A2L1S4 = "C15A2L1S4";
    public static final String LABEL_C15A2L1S5 = "C15A2L1S5";
    public static final String LABEL_C15A2L1S6 = "C15A2L1S6";
    public static final String LABEL_C15A2L1S7 = "C15A2L1S7";

    public static final String LABEL_C15A2L2S1 = "C15A2L2S1";

    public static final String LABEL_C15A3L1 = "C15A3L1";

    public static final String LABEL_C18A1L1 = "C18A1L1";
    public static final String LABEL_C18A1L1S1 = "C18A1L1S1";
    public static final String LABEL_C18A1L1S2 = "C18A1L1S2";

    public static final String LABEL_C18A1L2 = "C18A1L2";
    public static final String LABEL_C18A1L2S1 = "C18A1L2S1";
    public static final String LABEL_C18A1L2S2 = "C18A1L2S2";
    public static final String LABEL_C18A1L2S3 = "C18A1L2S3";

    /**
     * Event endpoint path shared by every requestStatics, requestStatisticPage and
     * accessPageStatics task. It is joined to the host in the same way as URL_INIT.
     */
    private static String URL_STATICS = "/statistics/event.json";
    /**
     * Public mutable flag that callers set while the switch-account flow is active. Each event
     * task reads it when it runs, not when it is queued. While it is true, it puts
     * "scene"="switch" as the last parameter, which overwrites any scene value set earlier.
     */
    public static boolean enterSwitchProcess = false;//切换逻辑



    /**
     * Returns true when at least five minutes have passed since the last recorded init call and an
     * init task has been queued. True does not mean the request was sent. The queued
     * invokeExtraInit(null) can still stop on an invalid session, and then the timestamp stays old
     * and the next check passes again.
     */
    public static boolean checkNeedCallStaticsApi() {
        long now = System.currentTimeMillis();
        AccountSdkLog.d("checkNeedCallStaticsApi " + mLastTimeCallStaticsApiTime + " currentTime - " + now);
        // Example: last call at 1,000,000 ms and now 1,250,000 ms gives a difference of 250000,
        // which is not above 300000, so the method returns false. At 1,300,001 ms the difference
        // is 300001 and the init call is queued.
        if (now - mLastTimeCallStaticsApiTime > MIN_TIME_DUR_CALL_STATICS_API) {
            // The timestamp is written inside the queued task, not here. A second check made
            // before that task runs sees the old value and also queues a call.
            AccountSdkExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    invokeExtraInit(null);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Init request for the host application: the token and common parameters use the host client
     * id. The host and module ids are passed as null, so no host_client_id or module_client_id
     * parameters are added.
     */
    public static void invokeExtraInit(HashMap<String, String> params) {
        invokeExtraInit(MTAccount.getHostClientId(), null, null, params);
    }

    /**
     * Init request on behalf of a module client. The token is read for clientId. The host client
     * id is sent as host_client_id and clientId as module_client_id, unless clientId is empty, in
     * which case both are left out.
     */
    public static void invokeExtraInit(String clientId, HashMap<String, String> params) {
        invokeExtraInit(clientId, MTAccount.getHostClientId(), clientId, params);
    }

    /**
     * Sends the init request only when a valid stored session exists for clientId, and records the
     * time first so that checkNeedCallStaticsApi can throttle later calls. It runs on whatever
     * thread calls it. checkNeedCallStaticsApi reaches it through the executor, but the public
     * overloads run it directly.
     */
    private static void invokeExtraInit(final String clientId, final String hostClientId, final String moduleClientId, final HashMap<String, String> params) {
        // The token is read for the given clientId, not the host's, so a module client's own
        // session decides whether the call is made.
        final AccountSdkLoginConnectBean loginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(clientId);
        // Without a valid session nothing is sent and the timestamp is not updated. This path is
        // also the one that dereferences loginConnectBean below, so the check must come first.
        if (!AccountSdkTokenKeeperUtils.isSessionValid(loginConnectBean)) {
            return;
        }
        // The time is recorded before the request is built, so a failing or slow request still
        // counts toward the five-minute window.
        mLastTimeCallStaticsApiTime = System.currentTimeMillis();

        HttpRequest httpRequest = new HttpRequest();
        String host = MTAccount.getCurrentApiHost();
        httpRequest.url(host + URL_INIT);

        // The Access-Token header is added only when the stored token is non-empty. The same token
        // is also passed to addCommonParams2Request below.
        if (!TextUtils.isEmpty(loginConnectBean.getAccess_token())) {
            httpRequest.addHeader("Access-Token", loginConnectBean.getAccess_token());
        }
        final HashMap<String, String> initParams;
        // A null or empty map is replaced by a fresh common-parameter map for clientId. A
        // non-empty map is reset for clientId and used in place. The caller's own map then
        // receives host_client_id and module_client_id, and the caller sees those changes.
        if (params == null || params.isEmpty()) {
            initParams = AccountSdkHttpUtils.getCommonHttpParams(clientId);
        } else {
            AccountSdkHttpUtils.resetHttpParams(params, clientId);
            initParams = params;
        }
        // moduleClientId is non-empty only through the two-argument public overload, because the
        // one-argument overload passes null.
        if (!TextUtils.isEmpty(moduleClientId)) {
            initParams.put("host_client_id", hostClientId);
            initParams.put("module_client_id", moduleClientId);
        }
        // The second argument is true here, while every statistics request passes false. This is
        // the only difference between the init path and the event paths in that call.
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, true, loginConnectBean.getAccess_token(), initParams, false);
        // The call is fire-and-forget: no callback is given, so the response and any failure are
        // not handled in this class.
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, null);
    }

    /**
     * Sends one event with an optional "value". Empty values are left out. HALF_SCREEN and
     * AD_HALF_SCREEN each set source_from, and other scene types send none.
     */
    public static void requestStatics(final SceneType sceneType, final String category, final String action, final String label, final String value) {
        // The page is read here on the caller's thread, before the task is queued, so it reflects
        // the screen that was active when the event fired. Reading it inside the task could pick
        // up a later screen.
        final String page = getCurrentPage();
        // The try only covers queuing the task. An exception thrown inside run() is not caught by
        // this block.
        try {
            AccountSdkExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest httpRequest = new HttpRequest();
                    String accessToken = MTAccount.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        httpRequest.addHeader("Access-Token", accessToken);
                    }
                    String host = MTAccount.getCurrentApiHost();
                    httpRequest.url(host + URL_STATICS);

                    // Common parameters are built for the host client id on every event, whatever
                    // module fired it. The event fields are then added to that fresh map.
                    HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                    commonHttpParams.put("category", category);
                    commonHttpParams.put("action", action);
                    commonHttpParams.put("label", label);
                    if (!TextUtils.isEmpty(value)) {
                        commonHttpParams.put("value", value);
                    }
                    // For HALF_SCREEN, source_from depends on AccountSdkConfig.isPlatformFirst().
                    // For AD_HALF_SCREEN, it is the scene type's own getType() value.
                    if (sceneType == SceneType.HALF_SCREEN) {
                        commonHttpParams.put("source_from", getHalfScreenSourceFrom());
                    } else if (sceneType == SceneType.AD_HALF_SCREEN) {
                        commonHttpParams.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                    }
                    // An empty page is left out. This happens when getCurrentPage() failed or the
                    // stack reported an unmapped page number.
                    if (!TextUtils.isEmpty(page)) {
                        commonHttpParams.put("page", page);
                    }
                    // Checked last so that it applies on top of everything added before it.
                    if (enterSwitchProcess) {
                        commonHttpParams.put("scene","switch");
                    }
                    // Logs before sending, and only when the SDK debug level is not NONE.
                    printfLog(commonHttpParams);
                    AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, commonHttpParams, false);
                    AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Variant that merges a caller-supplied map of extra parameters. The merge happens after
     * category, action and label, so a matching key in the extras overwrites them. The page and
     * switch scene are added after the extras and therefore win over them. Only HALF_SCREEN sets
     * source_from here, and AD_HALF_SCREEN adds nothing.
     */
    public static void requestStatics(final SceneType sceneType, final String category,
                                      final String action, final String label, final Map<String, String> extraParams) {
        final String page = getCurrentPage();
        try {
            AccountSdkExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest httpRequest = new HttpRequest();
                    String accessToken = MTAccount.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        httpRequest.addHeader("Access-Token", accessToken);
                    }
                    String host = MTAccount.getCurrentApiHost();
                    httpRequest.url(host + URL_STATICS);

                    HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                    commonHttpParams.put("category", category);
                    commonHttpParams.put("action", action);
                    commonHttpParams.put("label", label);
                    // A null map is skipped. A map containing a "value" key supplies the value
                    // that printfLog shows.
                    if (extraParams != null) {
                        commonHttpParams.putAll(extraParams);
                    }
                    if (sceneType == SceneType.HALF_SCREEN) {
                        commonHttpParams.put("source_from", getHalfScreenSourceFrom());
                    }
                    if (!TextUtils.isEmpty(page)) {
                        commonHttpParams.put("page", page);
                    }
                    if (enterSwitchProcess) {
                        commonHttpParams.put("scene","switch");
                    }
                    printfLog(commonHttpParams);
                    AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, commonHttpParams, false);
                    AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the core event fields on one line. A key that was not set prints as "null", for
     * example ",value:null" when no value was given.
     */
    private static void printfLog(HashMap<String, String> commonHttpParams) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            Log.i(LOG_TAG, "category:" + commonHttpParams.get("category") + ",cation:" + commonHttpParams.get("action") + ",label:" + commonHttpParams.get("label") + ",value:" + commonHttpParams.get("value") + ",source_from:" + commonHttpParams.get("source_from") + ",page:" + commonHttpParams.get("page") );
        }
    }

    /**
     * Shorthand for the six-argument overload with no reason and no thirdCondition.
     */
    public static void requestStatics(final SceneType sceneType, final String category, final String action, final String label) {
        requestStatics(sceneType, category, action, label, null, null);
    }

    /**
     * Like the value variant, but it sends reason as the "type" parameter and thirdCondition under
     * its own name, each only when non-empty. It sends no "value".
     */
    public static void requestStatics(final SceneType sceneType, final String category, final String action,
                                      final String label, final String reason, final String thirdCondition) {
        // As in the other overloads, the page is taken from the caller's thread at call time.
        final String page = getCurrentPage();
        try {
            AccountSdkExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest httpRequest = new HttpRequest();
                    String accessToken = MTAccount.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        httpRequest.addHeader("Access-Token", accessToken);
                    }
                    String host = MTAccount.getCurrentApiHost();
                    httpRequest.url(host + URL_STATICS);

                    HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                    commonHttpParams.put("category", category);
                    commonHttpParams.put("action", action);
                    commonHttpParams.put("label", label);
                    if (sceneType == SceneType.HALF_SCREEN) {
                        commonHttpParams.put("source_from", getHalfScreenSourceFrom());
                    } else if (sceneType == SceneType.AD_HALF_SCREEN) {
                        commonHttpParams.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                    }
                    if (!TextUtils.isEmpty(page)) {
                        commonHttpParams.put("page", page);
                    }
                    // The parameter name sent to the server is "type", not "reason".
                    if (!TextUtils.isEmpty(reason)) {
                        commonHttpParams.put("type", reason);
                    }
                    if (!TextUtils.isEmpty(thirdCondition)) {
                        commonHttpParams.put("thirdCondition", thirdCondition);
                    }
                    if (enterSwitchProcess) {
                        commonHttpParams.put("scene","switch");
                    }
                    printfLog(commonHttpParams);
                    AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, commonHttpParams, false);
                    AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a click on a third-party login platform under the fixed category CATEGORY_OTHER and
     * action ACTION_CLICK. It sends no page. The label and other platform fields come from
     * AccountSdkPlatform.onEventStatistics.
     */
    public static void requestStatics(final AccountSdkPlatform platform) {
        try {
            AccountSdkExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest httpRequest = new HttpRequest();
                    String accessToken = MTAccount.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        httpRequest.addHeader("Access-Token", accessToken);
                    }
                    String host = MTAccount.getCurrentApiHost();
                    httpRequest.url(host + URL_STATICS);

                    HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                    commonHttpParams.put("category", CATEGORY_OTHER);
                    commonHttpParams.put("action", ACTION_CLICK);
                    // The platform adds its own fields to the same map. Anything it puts under
                    // "source_from" is overwritten on the next line.
                    AccountSdkPlatform.onEventStatistics(platform, commonHttpParams);//第三方各自统计参数
                    commonHttpParams.put("source_from", "mta_native_external_click");
                    if (enterSwitchProcess) {
                        commonHttpParams.put("scene","switch");
                    }
                    printfLog(commonHttpParams);
                    AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, commonHttpParams, false);
                    AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a pre-login result as a quick-login success event in full-screen mode. It builds the
     * extra map and passes it to the Map overload. A preLoginType of 0, 1 or 2 becomes "init",
     * "network" or "logout". Any other type is left out, and so is a code of 0.
     */
    public static void requestStaticsPreLogin(String label, int preLoginType, int preLoginCode, String value, int network, String resultMsg) {
        // The string is also used for the debug log, so an unmapped type logs as an empty "from".
        String preLoginTypeStr = getPreLoginFromString(preLoginType);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d(LOG_TAG + " requestStaticsPreLogin label = " + label + ", from = " + preLoginTypeStr + ", code= " + preLoginCode);
        }
        HashMap<String, String> extraParams = new HashMap<>();
        if (!TextUtils.isEmpty(preLoginTypeStr)) {
            extraParams.put("pre_login_from", preLoginTypeStr);
        }
        // Zero is treated as no failure and is not sent. For example, a code of 3 is sent as
        // pre_login_failed="3".
        if (preLoginCode != 0) {
            extraParams.put("pre_login_failed", String.valueOf(preLoginCode));
        }
        if (!TextUtils.isEmpty(resultMsg)) {
            extraParams.put("resultMsg", resultMsg);
        }
        // "value" and "network" are always put in the map, even when value is null. The Map
        // overload's putAll then copies a null value into the request parameters.
        extraParams.put("value", value);
        extraParams.put("network", String.valueOf(network));
        requestStatics(SceneType.FULL_SCREEN, AccountStatisApi.CATEGORY_QUICK_LOGIN, AccountStatisApi.ACTION_SUCCESS, label, extraParams);
    }

    /**
     * 页面访问统计
     *
     * @param label
     * @param accessPage
     * @param sceneType
     */
    public static void requestStatisticPage(final String label, final int accessPage, final SceneType sceneType) {
        // The page comes from the explicit accessPage number rather than the activity stack. For
        // example, 4 gives "sms" and an unmapped number gives "", which is left out. The category
        // is "0" and the action is "1".
        final String page = getCurrentPage(accessPage);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d(LOG_TAG + " requestStatisticPage label = " + label + ", page = " + page + ", sceneType = " + sceneType);
        }
        try {
            AccountSdkExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest httpRequest = new HttpRequest();
                    String accessToken = MTAccount.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        httpRequest.addHeader("Access-Token", accessToken);
                    }
                    String host = MTAccount.getCurrentApiHost();
                    httpRequest.url(host + URL_STATICS);

                    HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                    commonHttpParams.put("label", label);
                    commonHttpParams.put("category", "0");
                    commonHttpParams.put("action", "1");
                    if (sceneType == SceneType.HALF_SCREEN) {
                        commonHttpParams.put("source_from", getHalfScreenSourceFrom());
                    } else if (sceneType == SceneType.AD_HALF_SCREEN) {
                        commonHttpParams.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                    }
                    if (!TextUtils.isEmpty(page)) {
                        commonHttpParams.put("page", page);
                    }
                    // Page number 3 also maps to "quick" in getCurrentPage(int). For that page,
                    // the SIM operator's statistics name is sent as "value". Nothing is added when
                    // the operator lookup returns null.
                    if (accessPage == 3) {//一键登录页
                        MobileOperator mobileOperator = MobileOperatorUtil.getMobileOperator(BaseApplication.getApplication(), false);
                        if (mobileOperator != null) {
                            String operatorName = MobileOperator.getStaticsOperatorName(mobileOperator);
                            commonHttpParams.put("value", operatorName);
                        }
                    }
                    if (enterSwitchProcess) {
                        commonHttpParams.put("scene","switch");
                    }
                    printfLog(commonHttpParams);
                    AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, commonHttpParams, false);
                    AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, null);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The half-screen source depends on the SDK config. It returns "mta_native_pop_ups" when the
     * platform is listed first and "phone_pop_ups" otherwise.
     */
    private static String getHalfScreenSourceFrom() {
        if (AccountSdkConfig.isPlatformFirst()) {
            return "mta_native_pop_ups";
        } else {
            return "phone_pop_ups";
        }
    }

    /**
     * Maps the page number reported by AccountActivityStackManager to its name. Any exception
     * becomes "", so a failure in the stack lookup never stops an event from being queued.
     */
    private static String getCurrentPage() {
        try {
            int page = AccountActivityStackManager.getCurrentPage();
            return getCurrentPage(page);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Half-screen page-access event without a value. It goes through the same seven-argument
     * accessPageStatics.
     */
    public static void accessHalfPageStatics(final String category, final String scene, final String label) {
        accessHalfPageStatics(category, scene, label, null);
    }

    /**
     * Fixes the scene type to HALF_SCREEN, so source_from follows getHalfScreenSourceFrom().
     */
    public static void accessHalfPageStatics(final String category, final String scene, final String label, final String value) {
        accessPageStatics(SceneType.HALF_SCREEN, category, scene, label, value, null, null);
    }

    /**
     * Page-access event with a chosen scene type and no value, reason or thirdCondition.
     */
    public static void accessPageStatics(SceneType sceneType, final String category, final String scene, final String label) {
        accessPageStatics(sceneType, category, scene, label, null, null, null);
    }

    /**
     * Full-screen page-access event: full-screen adds no source_from parameter.
     */
    public static void accessPageStatics(final String category, final String scene, final String label) {
        accessPageStatics(SceneType.FULL_SCREEN, category, scene, label, null, null, null);
    }


    /**
     * Full-screen page-access event that also carries a value.
     */
    public static void accessPageStatics(final String category, final String scene, final String label, final String value) {
        accessPageStatics(SceneType.FULL_SCREEN, category, scene, label, value, null, null);
    }

    /**
     * Common path for the page-access event overloads. The action is fixed at "1", and the
     * caller's scene is sent as "scene" when it is non-empty. While enterSwitchProcess is set,
     * that scene is overwritten with "switch" because that check comes last.
     */
    public static void accessPageStatics(final SceneType sceneType, final String category, final String scene, final String label, final String value,
                                         final String reason, final String thirdCondition) {
        // Read before queuing for the same reason as in requestStatics: the page must match the
        // screen at call time.
        final String page = getCurrentPage();
        try {
            AccountSdkExecutorUtil.execute(() -> {
                HttpRequest httpRequest = new HttpRequest();
                String accessToken = MTAccount.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    httpRequest.addHeader("Access-Token", accessToken);
                }
                String host = MTAccount.getCurrentApiHost();
                httpRequest.url(host + URL_STATICS);

                HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                commonHttpParams.put("category", category);
                commonHttpParams.put("action", "1");
                commonHttpParams.put("label", label);
                // Only this method sends a caller-chosen "scene". The other event methods set
                // "scene" solely from enterSwitchProcess.
                if ((!TextUtils.isEmpty(scene))) {
                    commonHttpParams.put("scene", scene);
                }
                if (sceneType == SceneType.HALF_SCREEN) {
                    commonHttpParams.put("source_from", getHalfScreenSourceFrom());
                } else if (sceneType == SceneType.AD_HALF_SCREEN) {
                    commonHttpParams.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                }
                if (!TextUtils.isEmpty(value)) {
                    commonHttpParams.put("value", value);
                }
                if (!TextUtils.isEmpty(page)) {
                    commonHttpParams.put("page", page);
                }
                if (!TextUtils.isEmpty(reason)) {
                    commonHttpParams.put("type", reason);
                }
                if (!TextUtils.isEmpty(thirdCondition)) {
                    commonHttpParams.put("thirdCondition", thirdCondition);
                }
                if (enterSwitchProcess) {
                    commonHttpParams.put("scene","switch");
                }
                printfLog(commonHttpParams);
                AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, commonHttpParams, false);
                AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, null);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates page numbers into the names sent as "page". The position of the default branch
     * has no effect on matching in a Java switch. Numbers 11 to 13, negatives and anything above
     * 15 all give "". For example, 15 gives "switch" and 0 gives "sso".
     */
    private static String getCurrentPage(int accessPage) {
        switch (accessPage) {
            case 3:
                return "quick";
            case 4:
                return "sms";
            case 5:
                return "password";
            case 6:
                return "phone_register";
            default:
                return "";
            case 10:
                return "ad_quick";
            case 9:
                return "ad_sms";
            case 7:
                return "email";
            case 8:
                return "email_register";
            case 1:
                return "history";
            case 2:
                return "platform";
            case 0:
                return "sso";
            case 14:
                return "recent";
            case 15:
                return "switch";
        }
    }

    /**
     * Only 0, 1 and 2 have names. Every other type gives "", and requestStaticsPreLogin then
     * leaves out pre_login_from.
     */
    private static String getPreLoginFromString(int preLoginType) {
        if (preLoginType == 0) {
            return "init";
        } else if (preLoginType == 2) {
            return "logout";
        } else if (preLoginType == 1) {
            return "network";
        } else {
            return "";
        }
    }
}
