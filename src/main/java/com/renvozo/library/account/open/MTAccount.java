/*
 * Acts as the static entry point of an account SDK: init stores the host's AccountInitInfo in a
 * shared SdkConfigInfoStore right away and finishes HTTP, token, cookie and configuration setup on
 * a background executor. Most setters and getters either delegate to that store or write static
 * fields on helper classes, so values are process-wide and the last call wins. The token and user
 * getters read the token record stored for a client id and fall back to "" or 0 when the session
 * is not valid. UI methods start native screens or a web view activity with an in-app page path.
 * Logout and host login results go out through EventBus and the shared LiveData returned by
 * subscribe.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cn.com.chinatelecom.account.api.CtAccountJsBridge;

import com.google.gson.JsonObject;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpClientParameters;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkExtraWrapper;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterPhoneActivity;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.api.AccountCommonApi;
import com.renvozo.library.account.api.AccountNewCommonApi;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkCityUtil;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.city.util.AccountSdkPlace.City;
import com.renvozo.library.account.city.util.AccountSdkPlace.Country;
import com.renvozo.library.account.city.util.AccountSdkPlace.Province;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.event.AccountHostLoginResultEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.livedata.AccountEventLiveData;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.protocol.AccountSdkJsSafetyVerified;
import com.renvozo.library.account.quicklogin.CTCCQuickLogin;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;
import com.renvozo.library.account.util.AccountActivityLifcycle;
import com.renvozo.library.account.util.AccountContactUtils;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountLanauageUtil.AccountLanuage;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil;
import com.renvozo.library.account.util.AccountSdkConfigurationUtil;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkLog.DebugLevel;
import com.renvozo.library.account.util.AccountSdkModuleUtils;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkRefreshTokenUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.MobileOperatorUtil;
import com.renvozo.library.account.util.NonNullLiveData;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.account.widget.AccountSdkCheckOfflineDialog;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.library.util.io.ContentResolverUtils;
import com.renvozo.library.util.ui.widgets.MTToast;
import com.renvozo.secret.MtSecret;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户接口API
 */
public class MTAccount {

    /**
     * 登录动作
     */
    public static final int PLATFORM_ACTION_LOGIN = 0;

    /**
     * 绑定动作（client接口）
     */
    public static final int PLATFORM_ACTION_BIND_SDK = 1;

    /**
     * 更换账号动作（client接口）
     */
    public static final int PLATFORM_ACTION_CHANGE = 2;

    /**
     * 快速登录动作(client接口)
     */
    public static final int PLATFORM_ACTION_VERIFY = 3;

    /**
     * 已登录账号情况下，绑定其他平台动作
     */
    public static final int PLATFORM_ACTION_BIND_CLIENT = 4;

    /**
     * SDK配置数据配置仓库(DB)
     */
    private static final SdkConfigInfoStore dataStore = new SdkConfigInfoStore();

    /**
     * 判断SDK是否已经初始化
     */
    private static volatile boolean hadInit = false;
    /**
     * 全局事件监听
     */
    private static final AccountEventLiveData accountEventLiveData = new AccountEventLiveData();
    /**
     * 是否是广告联合登录
     */
    private static final NonNullLiveData<Boolean> adLoginStatus = new NonNullLiveData<>(false);


    /**
     * 注册Activity生命周期回调
     */
    private static void initInApplication(Application application) {
        // A null application makes this a no-op: no lifecycle callbacks are added and the helper's
        // registered flag keeps its previous value.
        if (application == null) {
            return;
        }
        // Registering on the Application lets AccountActivityLifcycle observe every activity the
        // host creates afterwards. This private method is called only from the hadInit-guarded
        // block in init, so it runs once there.
        application.registerActivityLifecycleCallbacks(new AccountActivityLifcycle());
        // The flag is set only after the callbacks are attached, so a true value means activity
        // events are reaching AccountActivityLifcycle.
        AccountLoginHelper.setApplicationLifecycleRegistered(true);
    }

    /**
     * MTAccount的初始化总入口
     *
     * @param  initInfo 初始化配置信息（必传，包括client client_secret 等）
     */
    public static void init(final Context context, AccountInitInfo initInfo) {
        // A null initInfo is a hard failure: a warning is logged when debug logging is on and
        // IllegalArgumentException is thrown before any state is changed, so the store stays
        // untouched.
        if (initInfo == null) {
            if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                AccountSdkLog.w("MTAccount#init() fail ...");
            }
            throw new IllegalArgumentException("initInfo can not be null ");
        }

        // The cast expects getApplicationContext to return the Application object, as it does for
        // standard Android contexts. The same object is later used by the background block for
        // lifecycle registration, native library loading and configuration.
        final Application applicationContext = (Application)context.getApplicationContext();
        // Toast setup is posted to the main looper and not run inline, so it may complete after
        // init has returned.
        initToast(applicationContext);

        //初始化登陆界面解析器。需要在初始化登录模块前初始化
        AccountSdkLoginThirdUIUtil.init();

        // The lifecycle flag is false from here on, and becomes true only once initInApplication
        // has attached the callbacks on the background thread.
        AccountLoginHelper.setApplicationLifecycleRegistered(false);

        // 数据配置
        // 先设置，异步线程初始化
        dataStore.setInitialInfo(initInfo);
        // The init info is stored synchronously on the line above, before any background work, so
        // getters such as getHostClientId return the host values as soon as init returns. The
        // token broadcast receiver is registered on the calling thread; unRegisterBroadcast undoes
        // it.
        AccountSdkTokenBroadcastReceiver.register();
        // Everything in this runnable runs on the SDK executor, so init returns without waiting
        // for HTTP setup, secret library loading, token refresh or configuration requests. Callers
        // must not assume any of these have finished when init returns.
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {

                HttpClientParameters clientParameters = new HttpClientParameters();
                // Both timeouts get 10 * 1000 = 10000; connect and read use the same value.
                clientParameters.setSocket_connect_time_out(10 * 1000);
                clientParameters.setSocket_read_time_out(10 * 1000);
                // The HTTP parameters are installed before the token manager registers its web
                // header and cookie, so requests started from here on use these timeouts.
                HttpClient.getInstance().initializeHttpClientParameters(clientParameters);
                AccountSdkAccessTokenManager.getInstance().registerWebHeader();
                AccountSdkAccessTokenManager.getInstance().initMeituCookie();
                // Loading the native secret library is wrapped in a catch of Throwable, which also
                // covers linkage errors, so a missing or broken library is only logged and init
                // continues.
                try {
                    MtSecret.loadMtSecretLibrary(applicationContext);
                } catch (Throwable throwable) {
                    AccountSdkLog.w("MtSecret.loadMtSecretLibrary fail ! " + throwable.getMessage());
                }
                // Store data is completed in the background and a token refresh for the host
                // client id is started; unlike the guarded block below, both of these run on every
                // init call.
                dataStore.initDataInBackground();
                AccountSdkRefreshTokenUtil.refreshToken(getHostClientId());
                // hadInit is volatile, so the value written here is visible to other threads such
                // as getConfig. The guarded block (lifecycle registration, module check,
                // configuration refresh, sign-on data request and the login-dependent call) runs
                // on the first init that reaches it.
                if (!hadInit) {
                    hadInit = true;
                    initInApplication(applicationContext);
                    AccountSdkModuleUtils.checkAccountModule();
                    AccountSdkConfigurationUtil.refreshConfiguration(applicationContext);

                    //请求快捷登录数据
                    AccountSdkLoginSsoUtil.requestSsoLoginData(applicationContext);
                    // The login check reads the token record stored at this point: with no valid
                    // session the web view auth list is requested, and with one the newest user
                    // info is fetched, both without a callback.
                    if (!isLogin()) {
                        //请求h5 cookie
                        AccountSdkAccessTokenManager.getInstance().getWebViewAuthList(null);
                    } else {
                        // 如果已经登陆，获取最新用户信息
                        AccountNewCommonApi.getNewestLoginUserInfo(null);
                    }
                }

                // Like every log call in this class guarded the same way, this is skipped when the
                // debug level is NONE.
                if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                    AccountSdkLog.i("MTAccount#init() thread exit ");
                }
            }
        });
    }

    /**
     * The flag goes straight to the token manager as a static setting; this class never reads it
     * back.
     */
    public static void setSupportHeaderToken(boolean supportHeaderToken) {
        AccountSdkAccessTokenManager.setSupportHeaderToken(supportHeaderToken);
    }

    /**
     * toast init
     *
     * @param context
     */
    private static void initToast(final Context context) {
        // A Handler bound to the main looper makes MTToast.init run on the UI thread whatever
        // thread init was called from; the application context is what gets passed on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // toast初始
                MTToast.init(context.getApplicationContext());
            }
        });
    }

    /**
     * 实时更新用户信息
     *
     * @param onLoginInfoCallback
     */
    public static void getLoginUserInfo(OnLoginInfoCallback onLoginInfoCallback) {
        // The callback is handed over unchanged and may be null, which is how init itself calls
        // the same API.
        AccountNewCommonApi.getNewestLoginUserInfo(onLoginInfoCallback);
    }

    /**
     * 注销token广播接收器
     */
    public static void unRegisterBroadcast() {
        // Counterpart of the receiver registration done at the start of init.
        AccountSdkTokenBroadcastReceiver.unRegister();
    }


    //---------------------------- Setting接口区----------------------------

    /**
     * 获取协议信息
     *
     */
    public static AccountSdkAgreementBean getAgreement() {
        // Reads whatever setAgreement last stored, or the store's own value if it was never set.
        return dataStore.getAgreement();
    }

    /**
     * 设置协议信息
     *
     * @param agreement AccountSdkAgreementBean
     */
    public static void setAgreement(AccountSdkAgreementBean agreement) {
        dataStore.setAppAgreement(agreement);
    }

    /**
     * 设置账号语言
     *
     * @param language 语言枚举类 {@link AccountLanauageUtil.AccountLanuage}
     */
    public static void setLanguage(AccountLanuage language) {
        // The language is applied to the app context first and then recorded in the store, so the
        // current context and later reads through the store agree.
        AccountLanauageUtil.setAppContextLanguage(language);
        dataStore.setLanguage(language);
    }

    /**
     * debug登录 appid
     */
    public static void setDebugAppIdAndSecret(String appId, String appSecret) {
        // The id and secret are stored as given; nothing here checks that they are non-empty.
        dataStore.setDebugAppKey(appId, appSecret);
    }

    /**
     * 指定服务器环境
     */
    public static void setAPIEnv(int apiEnv) {
        // The environment value is stored unchanged; getCurrentApiEnv returns it and
        // getCurrentApiHost reads the host from the same store.
        dataStore.setApiEnv(apiEnv);
    }

    /**
     * 获取账号配置
     */
    public static AccountSdkClientConfigs getH5AccountConfigs() {
        // Returns the shared AccountSdkClientConfigs singleton, not anything held in dataStore.
        return AccountSdkClientConfigs.getInstance();
    }

    /**
     * 是否处于欧盟地区
     */
    public static boolean isEU() {
        // EU status comes from AccountSdkAppUtils, where setIsEU stores it as a string.
        return AccountSdkAppUtils.isEU();
    }

    /**
     * 获取当前的api环境
     */
    public static int getCurrentApiEnv() {
        return dataStore.getApiEnv();
    }

    /**
     * 获取当前的api环境host
     */
    public static String getCurrentApiHost() {
        // updateSDKLoginState builds its request URL from this host plus the current-user path, so
        // the environment must be set before that call.
        return dataStore.getEnvApiHost();
    }

    /**
     * 获取当前的发布状态
     *
     * @see PublishStatus
     */
    public static PublishStatus getPublishStatus() {
        return dataStore.getPublishStatus();
    }

    /**
     * 是否在国内IDC
     *
     * @return true:国内IDC; false:海外IDC
     */
    public static boolean isIdc() {
        return dataStore.isIdc();
    }

    /**
     * 获取客户端支持的实名认证方式
     */
    public static JsonObject getClientSupports() {
        // Builds an object with one member, identityAuthMethods, holding three boolean keys; the
        // third follows dataStore.isAliAuthorizeSupport(). Any exception while building is printed
        // and turns into a null result, so callers must handle null.
        try {
            JsonObject clientSupports = new JsonObject();

            JsonObject identityAuth = new JsonObject();
            boolean support = false;

            identityAuth.addProperty("zhima", support);
            identityAuth.addProperty("webank", support);
            identityAuth.addProperty("alibabaCloud", dataStore.isAliAuthorizeSupport());
            clientSupports.add("identityAuthMethods", identityAuth);
            return clientSupports;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否需要绑定手机号
     *
     * @return true:需要绑定; false:不需要绑定
     */
    public static boolean needBindPhone(AccountSdkLoginSuccessBean bean) {
        // A missing bean or a bean without a user never asks for phone binding.
        if (bean == null) {
            return false;
        }
        AccountUserBean user = bean.getUser();
        if (user == null) {
            return false;
        }
        // With association allowed, binding is needed only when both phone and assoc_phone are
        // empty; otherwise only phone counts. Example: phone empty and assoc_phone set gives false
        // with association on, and true with it off.
        if (getEnableBindingPhoneAllowAssoc()) {
            return TextUtils.isEmpty(user.getAssocPhone())
                    && TextUtils.isEmpty(user.getPhone());
        }
        return TextUtils.isEmpty(user.getPhone());
    }

    /**
     * 获取是否可绑定至关联的手机号状态
     *
     * @return true 支持可绑定至关联的手机号登录
     */
    public static boolean getEnableBindingPhoneAllowAssoc() {
        return dataStore.getEnableBindingPhoneAllowAssoc();
    }

    /**
     * 获取平台登录的回调
     *
     * @return OnPlatformLoginListener
     */
    public static OnPlatformLoginListener getPlatformLoginCallBack() {
        return dataStore.getPlatformLoginListener();
    }

    /**
     * 获取隐私回调
     *
     * @return OnPrivacyStateListener
     */
    public static OnPrivacyStateListener getPrivacyStateListener() {
        return dataStore.getPrivacyStateListener();
    }

    /**
     * 设置IDC 是否国内
     *
     * @param isIdc
     */
    public static void setIdc(boolean isIdc) {
        dataStore.setIdc(isIdc);
    }

    /**
     * 设置设备信息
     *
     * @param deviceMessage 设备
     */
    public static void setDeviceMessage(DeviceMessage deviceMessage) {
        // A null message is ignored. Otherwise all four static fields are overwritten, so a null
        // returned by one of the getters replaces the earlier value.
        if (deviceMessage != null) {
            AccountSdkAppUtils.mClientModel = deviceMessage.getClientModel();
            AccountSdkAppUtils.mClientNetwork = deviceMessage.getClientNetwork();
            AccountSdkAppUtils.mClientOperator = deviceMessage.getClientOperator();
            AccountSdkAppUtils.mClientOs = deviceMessage.getClientOs();
        }
    }

    /**
     * 设置全局唯一标识符
     *
     * @param gid 设备唯一标识
     */
    public static void setGid(String gid) {
        // Written to a static field on AccountSdkAppUtils, so the last call wins for the whole
        // process.
        AccountSdkAppUtils.mGid = gid;
    }

    /**
     * 设置是否支持阿里云实人认证
     *
     * @param aliAuthorizeSupport
     */
    public static void setAliAuthorizeSupport(boolean aliAuthorizeSupport) {
        // The flag is written onto the AccountInitInfo held by the store; if the store has no init
        // info yet, the call does nothing and the value is not kept for later.
        AccountInitInfo initInfo = dataStore.getInitialInfo();
        if (initInfo != null) {
            initInfo.setAliAuthorizeSupport(aliAuthorizeSupport);
        }
    }

    /**
     * 是否海外
     *
     * @param abroad true 是海外 / false 是非海外
     */
    public static void setAbroad(boolean abroad) {
        // isAbroad reads this value back, and register uses it to choose email or phone
        // registration.
        dataStore.setAbroad(abroad);
    }

    /**
     * 设置日志上报
     *
     * @param report {@link AccountLogReport}
     */
    public static void setLogReport(AccountLogReport report) {
        dataStore.setLogReport(report);
    }

    /**
     * 设置提供三方平台回调拦截事件
     *
     * @param onPlatformClickInterceptor {@link OnPlatformClickInterceptor}
     */
    public static void setOnPlatformClickInterceptor(OnPlatformClickInterceptor onPlatformClickInterceptor) {
        // The interceptor is kept in the store and returned unchanged by
        // getOnPlatformClickInterceptor.
        dataStore.setOnPlatformClickInterceptor(onPlatformClickInterceptor);
    }

    /**
     * 获取平台点击拦截事件
     * */
    public static OnPlatformClickInterceptor getOnPlatformClickInterceptor() {
        return dataStore.getOnPlatformClickInterceptor();
    }

    /**
     * 设置回调 OnPlatformLoginListener
     *
     * @param onPlatformLoginListener {@link OnPlatformLoginListener}
     */
    public static void setOnPlatformLoginListener(OnPlatformLoginListener onPlatformLoginListener) {
        // getPlatformLoginCallBack returns the listener set here.
        dataStore.setPlatformLoginListener(onPlatformLoginListener);
    }

    public static void getConfig(Context context) {
        // The refresh is skipped until the background block of init has set hadInit, so a call
        // made right after init may be ignored.
        if (hadInit) {
            AccountSdkConfigurationUtil.refreshConfiguration(context);
        }
    }

    /**
     * 在APP内显示H5用到的client_id
     */
    public static String getHostClientId() {
        return dataStore.getHostClientId();
    }

    /**
     * 返回宿主的 client_secret
     *
     * @return
     */
    public static String getHostClientSecret() {
        return dataStore.getHostAppSecret();
    }

    /**
     * 获取SDKVersion
     *
     * @return
     */
    public static String getSDKVersion() {
        return dataStore.getSDKVersion();
    }

    public static AccountUIClient getAccountUiClient() {
        return dataStore.getClientUI();
    }

    /**
     * 获取ChannelId
     *
     * @return
     */
    public static String getChannelId() {
        return dataStore.getChannelId();
    }

    /**
     * 是否可以上传设备相关数据
     *
     * @return boolean
     */
    public static boolean getAllowCollection() {
        // The two collection flags are separate public static fields on PrivacyHelper; these four
        // methods read and write them directly, so the values are per process and are not stored
        // by this class.
        return PrivacyHelper.isAllowCollect;
    }

    /**
     * 设置是否可以上传设备相关数据
     *
     * @param isAllowCollect boolean
     */
    public static void setAllowCollection(boolean isAllowCollect) {
        PrivacyHelper.isAllowCollect = isAllowCollect;
    }

    public static boolean getAllowCollectionForUser() {
        return PrivacyHelper.isAllowCollectForUser;
    }

    public static void setAllowCollectionForUser(boolean isAllowCollectForUser) {
        PrivacyHelper.isAllowCollectForUser = isAllowCollectForUser;
    }

    public static void staticsClickData(AccountSdkPlatform platform) {
        // Forwards the platform straight to the statistics API.
        AccountStatisApi.requestStatics(platform);
    }

    /**
     * 设置UI配置
     */
    public static void setClientUI(AccountUIClient clientUI) {
        // getAccountUiClient returns this object; login copies a dialog subtitle onto it when one
        // is given.
        dataStore.setClientUI(clientUI);
    }

    /**
     * 设置与H5通信回调 {@link OnWebAccountListener}
     *
     * @param webAccountListener {@link OnWebAccountListener}
     */
    public static void setOnWebAccountListener(OnWebAccountListener webAccountListener) {
        dataStore.setOnWebAccountListener(webAccountListener);
    }

    /**
     * 供宿主实现与H5通信回调 {@link OnWebAccountListener}
     *
     * @return {@link OnWebAccountListener}
     */
    public static OnWebAccountListener getWebAccountListener() {
        return dataStore.getWebAccountListener();
    }


    /**
     * 是否海外
     *
     * @return boolean
     */
    public static boolean isAbroad() {
        return dataStore.isAbroad();
    }

    /**
     * 是否支持快速登录
     *
     * @return
     */
    public static boolean isAllowQuickLogin() {
        // setEnableQuickLogin writes the flag read here.
        return dataStore.isOneKeyLoginSupport();
    }

    /**
     * 是否支持新签名
     *
     * @return
     */
    public static boolean isSupportNewSig() {
        return dataStore.isSupportNewSign();
    }

    /**
     * 获取 WebView Debug 是否打开状态
     *
     * @return not debug 返回false
     */
    public static boolean getWebContentsDebuggingEnabled() {
        return dataStore.getWebContentsDebuggingEnabled();
    }

    //----------------SDK授权信息-----------------------------

    /**
     * 获取access_token
     * <p>
     * 此处返回的信息是Host App（宿主APP）所在进程里的。如有需要请使用{@link #getAccessTokenMultiProcess()} 方法获取
     * </p>
     *
     * @return 成功返回access_token, 失败返回 空字符串
     */
    public static String getAccessToken() {
        // All token getters follow one pattern: read the record stored for a client id, check
        // isSessionValid and return one field. A missing or invalid record yields "" for strings
        // and 0 for times; isLogin depends on this "" result.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getAccess_token();
        } else {
            return "";
        }
    }

    public static AccountLogReport getReportLog() {
        return dataStore.getAccountLogReport();
    }

    /***
     * @see #getOpenAccessToken(OpenTokenCallback)
     * @return
     */
    public static String getOpenAccessToken() {
        // Unlike the other string getters, an invalid session returns null here instead of "". A
        // valid session returns whatever open token is stored, which may itself be null or empty.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            String openAccessToken = accessTokenTotal.getOpen_access_token();
            if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                AccountSdkLog.d("MTAccount getOpenAccessToken");
            }
            return openAccessToken;
        } else {
            return null;
        }
    }

    /**
     * 获取公网access_token
     * <p>
     * 此处返回的信息是Host App（宿主APP）所在进程里的。
     * </p>
     */
    public static void getOpenAccessToken(OpenTokenCallback openTokenCallback) {
        // A null callback returns at once. A valid session with a stored open token answers the
        // callback before this method returns; a valid session without one hands the callback to
        // MTYYSDK to fetch it; no valid session answers with null.
        if (openTokenCallback == null) {
            return;
        }
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            String openAccessToken = accessTokenTotal.getOpen_access_token();
            if (TextUtils.isEmpty(openAccessToken)) {
                //如果没有公网access_token，则获取一次
                MTYYSDK.getOpenAccessToken(openTokenCallback);
            } else {
                openTokenCallback.onResult(openAccessToken);
            }
        } else {
            openTokenCallback.onResult(null);
        }
    }


    /**
     * 更新公网access_token
     */
    public static void setOpenAccessToken(String openAccessToken) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("MTAccount setOpenAccessToken");
        }
        // Only a stored record is required, not a valid session, so an expired record still gets
        // the new open token written back under the host client id. With no record at all the
        // value is dropped.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (accessTokenTotal != null) {
            accessTokenTotal.setOpen_access_token(openAccessToken);
            AccountSdkTokenKeeperUtils.keepAccessToken(accessTokenTotal, getHostClientId());
        }
    }

    /**
     * 获取access_token
     * <p>
     * 此处返回的信息是Host App（宿主APP）所在进程里的。如有需要请使用{@link #getAccessTokenMultiProcess()}方法获取
     * </p>
     *
     * @param holdClientId 指定某一个 {client_id} 获取 {token}
     * @return 成功返回access_token, 失败返回 空字符串
     */
    public static String getAccessToken(String holdClientId) {
        // Same read as getAccessToken but keyed by the caller's client id, so a host can read a
        // token stored for a different client id.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(holdClientId);
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getAccess_token();
        } else {
            return "";
        }
    }

    /**
     * 获取access_token（跨进程）
     * <p>
     * 此处返回的信息是所有调用了 Account SDK获取过 access_token 的进程中的access_token
     * </p>
     *
     * @return 成功返回access_token, 失败返回 空字符串
     */
    public static String getAccessTokenMultiProcess() {
        // The multi-process variants use readAccessTokenMultProcess with the host client id, but
        // otherwise apply the same validity check and the same "" or 0 fallbacks as their
        // single-process counterparts.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getAccess_token();
        } else {
            return "";
        }
    }

    /**
     * 获取accessToken过期时间
     *
     * @return access过期时间
     */
    public static long getAccessTokenExpireAt() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        // A result of 0 means there is no valid session; the stored expiry is returned only after
        // the validity check passes.
        long accessTokenExpireAt = 0;
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            accessTokenExpireAt = accessTokenTotal.getExpires_at();
        }
        return accessTokenExpireAt;
    }

    /**
     * 获取accessToken过期时间（跨进程）
     *
     * @return access过期时间
     */
    public static long getAccessTokenExpireAtMultiProcess() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        long accessTokenExpireAt = 0;
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            accessTokenExpireAt = accessTokenTotal.getExpires_at();
        }
        return accessTokenExpireAt;
    }

    /**
     * 获取accessToken刷新时间
     *
     * @return access刷新时间
     */
    public static long getAccessTokenRefreshTime() {
        // Reads refresh_time; getAccessTokenFreshTime returns the same field with the same check.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        long accessTokenExpireAt = 0;
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            accessTokenExpireAt = accessTokenTotal.getRefresh_time();
        }
        return accessTokenExpireAt;
    }

    /**
     * 获取accessToken刷新时间（跨进程）
     *
     * @return access刷新时间
     */
    public static long getAccessTokenRefreshTimeMultiProcess() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        long accessTokenExpireAt = 0;
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            accessTokenExpireAt = accessTokenTotal.getRefresh_time();
        }
        return accessTokenExpireAt;
    }

    /**
     * 获取refreshToken
     *
     * @return refreshToken
     */
    public static String getRefreshAccessToken() {
        // Returns the same field as getFreshAccessToken.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getRefresh_token();
        } else {
            return "";
        }
    }

    /**
     * 获取refreshToken（跨进程）
     *
     * @return refreshToken
     */
    public static String getRefreshAccessTokenMultiProcess() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getRefresh_token();
        } else {
            return "";
        }
    }

    /**
     * 获取refreshToken过期时间
     *
     * @return refreshToken过期时间
     */
    public static long getRefreshAccessTokenExpireAt() {
        // Returns the same field as getFreshAccessTokenExpireAt, with 0 when there is no valid
        // session.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getRefresh_expires_at();
        } else {
            return 0;
        }
    }

    /**
     * 获取refreshToken过期时间（跨进程）
     *
     * @return refreshToken过期时间
     */
    public static long getRefreshAccessTokenExpireAtMultiProcess() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getRefresh_expires_at();
        } else {
            return 0;
        }
    }

    /**
     * 刷新token
     *
     * @param callback
     */
    public static void refreshToken(final AccountSdkRefreshTokenUtil.RefreshTokenCallback callback) {
        // The refresh is always for the host client id; init starts the same refresh without a
        // callback.
        AccountSdkRefreshTokenUtil.refreshToken(dataStore.getHostClientId(), callback);
    }

    /**
     * 获取用户信息
     * <p>
     * 此处返回的信息是Host App（宿主APP）所在进程里的。如有需要请使用{@link #getUserMessageMultiProcess()} 方法获取
     * </p>
     *
     * @return 成功返回包含用户信息的Sting字符串, 失败返回 空字符串
     */
    @Deprecated
    public static String getUserMessage() {
        // Returns the raw user_ex JSON string; getUserBean parses it into AccountUserBean.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getUser_ex();
        } else {
            return "";
        }
    }

    /**
     * 获取用户信息
     *
     * @param isMultiProcess 是否是跨进程的 userMsg
     * @return AccountUserBean 用户信息
     */
    public static AccountUserBean getUserBean(boolean isMultiProcess) {
        // isMultiProcess picks which string getter supplies the JSON. An empty string gives null,
        // and any Throwable while parsing is printed and also gives null, so null is the only
        // failure value callers see.
        try {
            if (isMultiProcess) {
                String userMessageMultiProcess = getUserMessageMultiProcess();
                return TextUtils.isEmpty(userMessageMultiProcess) ? null : AccountSdkJsonUtil.fromJson(userMessageMultiProcess, AccountUserBean.class);
            } else {
                String userMessage = getUserMessage();
                return TextUtils.isEmpty(userMessage) ? null : AccountSdkJsonUtil.fromJson(userMessage, AccountUserBean.class);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }


    /**
     * 获取用户信息（跨进程）
     * <p>
     * 此处返回的信息是所有调用了 Account SDK获取过 access_token 的进程中的用户信息
     * </p>
     *
     * @return 成功返回包含用户信息的Sting字符串, 失败返回 空字符串
     */
    @Deprecated
    public static String getUserMessageMultiProcess() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getUser_ex();
        } else {
            return "";
        }
    }

    /**
     * 获取用户手机号，未绑定时返回关联手机号
     */
    public static String getUserPhone() {
        // Reads the cross-process record. The bound phone wins and assoc_phone is used only when
        // phone is empty or missing. Example: phone "" with assoc_phone "A" yields "A"; phone "B"
        // with assoc_phone "A" yields "B"; no session or unparsable JSON yields "".
        String userInfo = getUserMessageMultiProcess();
        // At any debug level other than NONE, the whole user JSON string is written to the log.
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("getUserPhone() userInfo: " + userInfo);
        }
        String userPhone = "";
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                if (!TextUtils.isEmpty(jsonObject.optString("phone"))) {
                    userPhone = jsonObject.optString("phone");
                }
                if (TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(jsonObject.optString("assoc_phone"))) {
                    userPhone = jsonObject.optString("assoc_phone");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userPhone;
    }

    /**
     * 获取用户绑定手机号
     * @return 仅针对已绑定手机号
     */
    public static String getUserBindPhone() {
        // Only the phone key is read, so a user who has only an associated phone gets "".
        String userInfo = getUserMessageMultiProcess();
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("getUserBindPhone() userInfo: " + userInfo);
        }
        String userPhone = "";
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                if (!TextUtils.isEmpty(jsonObject.optString("phone"))) {
                    userPhone = jsonObject.optString("phone");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userPhone;
    }

    /**
     * 获取关联手机号
     *
     * @return 仅关联手机号信息
     */
    public static String getUserAssocPhone() {
        // The phone key is ignored; only assoc_phone is read, with "" when the session is missing,
        // the key is empty or the JSON cannot be parsed.
        String userInfo = getUserMessageMultiProcess();
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("getUserAssocPhone() userInfo: " + userInfo);
        }
        String userPhone = "";
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                if (TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(jsonObject.optString("assoc_phone"))) {
                    userPhone = jsonObject.optString("assoc_phone");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userPhone;
    }

    /**
     * 获取用户建议信息
     * <p>
     * 此处返回的信息是Host App（宿主APP）所在进程里的。如有需要请使用{@link #getUserSuggestionMessageMultiProcess()} 方法获取
     * </p>
     *
     * @return 成功返回 用户建议信息Sting字符串, 失败返回 空字符串
     */
    public static String getUserSuggestionMessage() {
        // The suggested info is returned as stored, without parsing.
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getSuggested_info_ex();
        } else {
            return "";
        }
    }


    /**
     * 获取用户建议信息（跨进程）
     * <p>
     * 此处返回的信息是所有调用了 Account SDK获取过 access_token 的进程中的用户信息
     * </p>
     *
     * @return 成功返回 用户建议信息Sting字符串, 失败返回 空字符串
     */
    public static String getUserSuggestionMessageMultiProcess() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getSuggested_info_ex();
        } else {
            return "";
        }
    }


    /**
     * 获取用户ID
     * <p>
     * 此处返回的信息是Host App（宿主APP）所在进程里的。如有需要请使用{@link #getUserIdMultiProcess()} 方法获取
     * </p>
     *
     * @return 成功返回用户ID, 失败返回 空字符串
     */
    public static String getUserId() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getUid();
        } else {
            return "";
        }
    }


    /**
     * 获取用户ID(跨进程)
     * <p>
     * 此处返回的信息是所有调用了 Account SDK获取过 access_token 的进程中的用户信息
     * </p>
     *
     * @return 成功返回用户ID, 失败返回 空字符串
     */
    public static String getUserIdMultiProcess() {
        AccountSdkLoginConnectBean accessTokenTotal = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenTotal)) {
            return accessTokenTotal.getUid();
        } else {
            return "";
        }
    }

    /**
     * 用户是否已经同意隐私政策
     */
    public static boolean isPrivacyAgreed() {
        OnPrivacyStateListener onPrivacyStateListener = dataStore.getPrivacyStateListener();
        // With no privacy listener registered the answer is false, so an unset listener counts as
        // not agreed.
        return onPrivacyStateListener != null && onPrivacyStateListener.isAgreed();
    }

    /**
     * 响应三方授权登录的回调事件
     *
     * @param activity                activity
     * @param commonWebView           commonWebView
     * @param platformActivityToken   平台token信息
     * @param accountSdkPlatform      平台信息
     * @param authoriseRequestCode    三方app请求Code
     */
    public static void onPlatformAuthorise(final Activity activity,
                                           final CommonWebView commonWebView,
                                           PlatformToken platformActivityToken,
                                           final AccountSdkPlatform accountSdkPlatform,
                                           int authoriseRequestCode) {
        // Same as the overload below with null for the extra data.
        PlatformHelper.onPlatformAuthorise(activity, commonWebView, platformActivityToken, accountSdkPlatform, authoriseRequestCode, null);
    }

    /**
     * 响应三方授权登录的回调事件
     *
     * @param activity                activity
     * @param commonWebView           commonWebView
     * @param platformActivityToken   平台token信息
     * @param accountSdkPlatform      平台信息
     * @param authoriseRequestCode    三方app请求Code
     */
    public static void onPlatformAuthorise(final Activity activity,
                                           final CommonWebView commonWebView,
                                           PlatformToken platformActivityToken,
                                           final AccountSdkPlatform accountSdkPlatform,
                                           int authoriseRequestCode,
                                           JSONObject data) {
        PlatformHelper.onPlatformAuthorise(activity, commonWebView, platformActivityToken, accountSdkPlatform, authoriseRequestCode, data);
    }

    /**
     * 通知执行当前的安全操作
     *
     * @param action 安全操作
     * @param status true成功，false失败
     */
    public static void dispatchSafety(Activity activity, SafetyAction action, boolean status,
                                      int serverCode, String message) {
        // The safety result becomes a JavaScript string carrying the action value, status,
        // message, server code and local base URL, which SafetyHelper then posts with the store.
        // action must be non-null because its value is read first.
        String eventJS = AccountSdkJsSafetyVerified.getDispatchSafetyJsStr(action.getValue(),
            status, message, serverCode, AccountSdkExtra.getAccountLocalBaseUrl(), activity);
        SafetyHelper.doJsPostMessage(dataStore, activity, eventJS, false);
    }

    /**
     * 设备可信结果接口(登录情况下)
     *
     * @param account
     * @return
     */
    public static AccountCommonResult isDeviceCredibilityOnLogined(String account) {
        // Returns AccountCommonApi's result directly; this overload sends only the account, while
        // the unlogged variant below also sends a country code and sign.
        return AccountCommonApi.isDeviceCredibility(account);
    }


    /**
     * 设备可信结果接口(未登录情况下)
     *
     * @param account     加密账号信息
     * @param countryCode
     * @param sign
     */
    public static AccountCommonResult isDeviceCredibilityUnlogin(String account, String countryCode, final String sign) {
        return AccountCommonApi.isDeviceCredibility(account, countryCode, sign);
    }

    // ---------------------------- 静态接口UI区----------------------------


    /**
     * 刷新用户信息
     *
     * @param userMessage
     */
    public static void refreshUserMessage(UserMessage userMessage) {
        UserHelper.refreshUserMessage(userMessage);
    }

    /**
     * 进入13岁认证页面
     *
     * @param activity
     */
    public static void thirteenCertification(Activity activity) {
        // Opens the in-app age check page for the host client id with no extra parameters;
        // requestThirteenCertification fetches the result separately through its listener.
        jump(activity, dataStore.getHostClientId(), null, "/index.html#/client/dispatch?action=age_13");
    }

    /**
     * 访问13岁认证结果接口
     */
    public static void requestThirteenCertification(OnCertificationListener onCertificationListener) {
        // The store is passed along so the helper can read host settings for the request.
        SafetyHelper.requestThirteenCertification(dataStore, onCertificationListener);
    }

    /**
     * 进入裁切头像页面
     * <p>
     * 特殊说明：1.APP大图路径，2.保存裁切头像路径
     * <p>
     *
     * @param activity
     * @param sourceFilePath
     * @param cutOutFilePath
     * @param requestCode
     */
    public static void goCropPhoto(final Activity activity,
                                   final String sourceFilePath,
                                   final String cutOutFilePath,
                                   int requestCode) {
        // Both paths and the request code are passed unchanged to the crop activity started from
        // the given activity.
        AccountSdkPhotoCropActivity.start(activity,
                sourceFilePath, cutOutFilePath, requestCode);
    }

    /**
     * 进入裁切头像页面
     *
     * @param activity
     * @param sourceUri      APP图片资源Uri
     * @param cutOutFilePath 保存裁切头像路径
     * @param requestCode
     */
    public static void goCropPhotoFromUri(final Activity activity,
                                          final Uri sourceUri,
                                          final String cutOutFilePath,
                                          int requestCode) {
        // The content Uri is first resolved to a filesystem path, and that path then goes through
        // the same call as goCropPhoto.
        final String sourceFilePath = ContentResolverUtils.getRealPathFromUri(activity, sourceUri);
        goCropPhoto(activity, sourceFilePath, cutOutFilePath, requestCode);
    }

    /**
     * 进入选择国家页面
     *
     * @param context
     * @param requestCode
     */
    public static void goCountrySelect(Activity context, int requestCode) {
        // Opens the picker at country level; goCitySelect opens it for one country instead.
        AccountSdkChooseCityActivity.start(context, requestCode);
    }

    /**
     * 进入选择城市界面
     *
     * @param activity
     * @param countryId
     * @param requestCode
     * @return true 进入二级城市成功  false没有获取到一级城市
     */
    public static boolean goCitySelect(final Activity activity, int countryId, int requestCode) {
        // The city picker opens only for a country that exists and has at least one province;
        // otherwise nothing starts and false is returned.
        Country country = AccountSdkCityUtil.getCountry(activity, countryId);
        if (country != null && country.getProvinces().size() > 0) {
            AccountSdkChooseCityActivity.start(activity, country, requestCode);
            return true;
        } else {
            return false;
        }

    }


    public static int getAccountCnCityId(Context context, final String cityName) {
        // Uses city type 0 and otherwise matches getAccountCityId.
        return getAccountCityId(context, cityName, 0);
    }

    public static int getAccountCityId(Context context, final String cityName, final int cityURLType) {
        // Returns the most specific id found: city if present, else province, else country, else
        // 0. Example: a name that matches a province gives a place whose city is null, so the
        // province id is returned.
        int cityId = 0;
        AccountSdkPlace place = getAccountPlace(context, cityName, cityURLType);
        if (place != null) {
            City city = place.getCity();
            if (city == null) {
                Province province = place.getProvince();
                if (province == null) {
                    Country country = place.getCountry();
                    if (country != null) {
                        cityId = country.getId();
                    }
                } else {
                    cityId = province.getId();
                }
            } else {
                cityId = city.getId();
            }
        }
        return cityId;
    }

    /**
     * 获取禁止使用的平台
     */
    public static List<AccountSdkPlatform> getDisabledPlatforms() {
        AccountSdkPlatform[] accountSdkPlatforms = dataStore.getDisabledPlatforms();
        // A new list is built on every call, so callers may change it without touching the store;
        // 3 is only the initial capacity, and no stored platforms gives an empty list.
        List<AccountSdkPlatform> disabledPlatforms = new ArrayList<>(3);
        if (accountSdkPlatforms != null && accountSdkPlatforms.length > 0) {
            Collections.addAll(disabledPlatforms, accountSdkPlatforms);
        }
        return disabledPlatforms;
    }

    /**
     * 获取禁止使用的平台(应用内设置权重最高)
     */
    public static List<AccountSdkPlatform> getDisabledPlatforms(AccountSdkClientConfigs accountConfigs) {
        // Starts from the platforms disabled in the store and then appends up to two more from
        // checks made at call time. accountConfigs must be non-null because its flag is read
        // directly.
        AccountSdkPlatform[] accountSdkPlatforms = dataStore.getDisabledPlatforms();
        List<AccountSdkPlatform> disabledPlatforms = new ArrayList<>();
        if (accountSdkPlatforms != null && accountSdkPlatforms.length > 0) {
            Collections.addAll(disabledPlatforms, accountSdkPlatforms);
        }

        // When the client configs switch this platform off, it is added even if the host never
        // disabled it.
        if (!accountConfigs.getEnable_yy()) {
            disabledPlatforms.add(AccountSdkPlatform.YY_LIVE);
        }
        // The second platform is added whenever its support check returns false.
        if (!HuaWeiAccount.isSupport()) {
            disabledPlatforms.add(AccountSdkPlatform.HUAWEI);
        }
        return disabledPlatforms;
    }


    public static AccountSdkPlace getAccountPlace(Context context, final String cityName, int cityType) {
        // Null or empty input, or a name that trims to empty, returns null before any place data
        // is loaded.
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }
        final String name = AccountSdkCityUtil.trimCityName(cityName);
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Depth-first search in which names on both sides go through trimCityName: each country's
        // name is checked before its provinces, and each province before its cities. The first
        // match returns, so a country name wins over an identical province or city name.
        final List<Country> country = AccountSdkCityUtil.loadCountry(context, cityType);
        if (country != null && !country.isEmpty()) {
            for (Country cou : country) {
                if (name.equals(AccountSdkCityUtil.trimCityName(cou.getName()))) {
                    return new AccountSdkPlace(cou, null, null);
                }
                // Provinces and cities are iterated without null checks, so the loaded data must
                // supply non-null lists.
                List<Province> province = cou.getProvinces();
                for (Province pro : province) {
                    if (name.equals(AccountSdkCityUtil.trimCityName(pro.getName()))) {
                        return new AccountSdkPlace(cou, pro, null);
                    }
                    List<City> citys = pro.getCities();
                    for (City cit : citys) {
                        if (name.equals(AccountSdkCityUtil.trimCityName(cit.getName()))) {
                            return new AccountSdkPlace(cou, pro, cit);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 二代顶部栏配置监听事件
     *
     * @param onTopBarMaterialDesignListener OnTopBarMaterialDesignListener
     */
    public static void setTopBarMaterialDesignListener(OnTopBarMaterialDesignListener onTopBarMaterialDesignListener) {
        dataStore.setTopBarMaterialDesignListener(onTopBarMaterialDesignListener);
    }

    /**
     * 获取顶部栏配置监听事件
     */
    public static OnTopBarMaterialDesignListener getDesignListener() {
        return dataStore.getDesignListener();
    }


    /**
     * 获取刷新accessToken的时间
     */
    public static long getAccessTokenFreshTime() {
        // Returns the same field as getAccessTokenRefreshTime.
        AccountSdkLoginConnectBean accessTokenBean = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenBean)) {
            return accessTokenBean.getRefresh_time();
        } else {
            return 0;
        }
    }

    /**
     * Multi Process
     * 获取刷新accessToken的时间
     */
    public static long getAccessTokenFreshTimeMultiProcess() {
        AccountSdkLoginConnectBean accessTokenBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenBean)) {
            return accessTokenBean.getRefresh_time();
        } else {
            return 0;
        }
    }


    /**
     * 获取刷新accessToken的key
     */
    public static String getFreshAccessToken() {
        // Returns the same value as getRefreshAccessToken.
        AccountSdkLoginConnectBean accessTokenBean = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenBean)) {
            return accessTokenBean.getRefresh_token();
        } else {
            return "";
        }
    }


    /**
     * Multi
     * 获取刷新accessToken的key
     */
    public static String getFreshAccessTokenMultiProcess() {
        AccountSdkLoginConnectBean accessTokenBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenBean)) {
            return accessTokenBean.getRefresh_token();
        } else {
            return "";
        }
    }

    /**
     * 刷新accessToken过期时间
     */
    public static long getFreshAccessTokenExpireAt() {
        // Returns the same value as getRefreshAccessTokenExpireAt.
        AccountSdkLoginConnectBean accessTokenBean = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenBean)) {
            return accessTokenBean.getRefresh_expires_at();
        } else {
            return 0;
        }
    }

    /**
     * Multi
     * 刷新accessToken过期时间
     */
    public static long getFreshAccessTokenExpireAtMultiProcess() {
        AccountSdkLoginConnectBean accessTokenBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accessTokenBean)) {
            return accessTokenBean.getRefresh_expires_at();
        } else {
            return 0;
        }
    }

    /**
     * 提供给HOST手动上报
     */
    public static void pushStaticsData() {
        // Lets the host trigger the statistics upload check at a time of its choosing.
        AccountStatisApi.checkNeedCallStaticsApi();
    }

    /**
     * 设置是否为欧盟
     *
     * @param isEu boolean
     */
    public static void setIsEU(boolean isEu) {
        // Stored as a string: true becomes "true" and false becomes "false".
        AccountSdkAppUtils.mIsEu = isEu + "";
    }


    /**
     * 提供异地登陆验证
     */
    public static void requestCheckOffline(OnCheckOfflineListener onCheckOfflineListener) {
        // The result comes back only through the listener.
        AccountSdkCheckOfflineUtil.requestCheckOffline(onCheckOfflineListener);
    }

    /**
     * 显示退出Dialog，并执行登出
     */
    public static void getCheckOfflineDialog(Activity activity, final AccountSdkCheckOfflineBean accountSdkCheckOfflineBean) {
        // A null bean, or one without a response, does nothing. Otherwise the dialog is shown and
        // logout runs right after, not on dismissal, so tokens are already cleared while the
        // dialog is visible.
        if (accountSdkCheckOfflineBean != null && accountSdkCheckOfflineBean.getResponse() != null) {
            new AccountSdkCheckOfflineDialog.Builder(activity)
                    .setContent(accountSdkCheckOfflineBean)
                    .create().show();
            logout();
        }

    }
    //---------------------------- 主动模式接口区 ----------------------------

    /**
     * 三方平台登录 ---直接拉起三方应用 API
     *
     * @param context        上下文
     * @param platformToken  PlatformToken实现类 {@link PlatformToken}
     */
    public static void platformLogin(FragmentActivity context, PlatformToken platformToken,
                                     AccountSdkPlatform platform) {
        // Passes null as the final argument to the third-party login request.
        AccountSdkLoginThirdUtil.requestLogin(context, platformToken, platform, null);
    }

    /**
     * 通过传入的 token 更新 SDK 内部的登录状态
     */
    public static void updateSDKLoginState(String accessToken, OnLoginStateCallback callback, final boolean synchronous) {
        // A null or empty token is reported to the callback as IllegalArgumentException and no
        // request is made; with a null callback the call simply returns.
        if (TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.error(new IllegalArgumentException("accessToken is invalid."));
            }
            return;
        }
        HttpRequest request = new HttpRequest();
        // The request goes to the current environment's host plus the current-user path and
        // carries the token both in the Access-Token header and through the common parameter
        // helper.
        request.url(getCurrentApiHost() + AccountSdkHttpUtils.URL_SHOW_CURRENT_USER);
        request.addHeader("Access-Token", accessToken);
        AccountSdkHttpUtils.addCommonParams2Request(request, true, accessToken, AccountSdkHttpUtils.getCommonHttpParams(), false);
        TextResponseCallback textResponseCallback = new TextResponseCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                if (callback != null) {
                    callback.error(e);
                }
            }

            @Override
            public void onResponse(int status, Map<String, List<String>> headers, String responseText) {
                // Success needs HTTP 200, a parsable body, a meta block with code 0 and a non-null
                // response. Code 0 without a response reports NullPointerException, and with a
                // null callback a code 0 reply returns silently. Any other outcome, including
                // parse exceptions, ends in an error carrying the raw response text.
                if (status == 200) {
                    try {
                        AccountSdkLoginResponseBean responseBean = AccountSdkJsonUtil.fromJson(responseText, AccountSdkLoginResponseBean.class);
                        if (responseBean != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = responseBean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                if (callback != null) {
                                    AccountSdkLoginSuccessBean successBean = responseBean.getResponse();
                                    if (successBean != null) {
                                        callback.success(successBean);
                                    } else {
                                        callback.error(new NullPointerException("login result is not found."));
                                    }
                                }
                                return;
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.error(new Exception(responseText));
                }
            }
        };
        // The flag only chooses between the client's synchronous and asynchronous request calls;
        // the same callback object is used either way.
        if (synchronous) {
            HttpClient.getInstance().requestSync(request, textResponseCallback);
        } else {
            HttpClient.getInstance().requestAsync(request, textResponseCallback);
        }
    }

    public static boolean updateSDKLoginState(Activity context, String accessToken, String refreshToken, String userMessage) {
        // This overload applies the given tokens and user message through loginSuccessAction,
        // makes no request in this method, and returns that method's result.
        return AccountSdkLoginSuccessUtil.loginSuccessAction(context, accessToken, refreshToken, userMessage, false);
    }


    /**
     * 平台绑定
     *
     * @param activity
     * @param accountSdkPlatform
     */
    public static void platformBind(Activity activity, AccountSdkPlatform accountSdkPlatform) {
        // A non-null platform adds "&platform=" plus its value to the page parameters and a null
        // one adds ""; the page always opens full screen through the private jump overload.
        jump(activity, dataStore.getHostClientId(),
                accountSdkPlatform != null ? "&platform=" + accountSdkPlatform.getValue() : "",
                "/index.html#/client/dispatch?action=third_party_bind", true);
    }

    /**
     * 平台绑定
     * <p>
     * 特殊说明：支持登录回调
     */
    public static void platformBind(Activity activity, AccountSdkPlatform accountSdkPlatform, AccountPlatformExtParams accountPlatformExtParams) {
        // The login callback is registered on the activity before the page opens; a null params
        // object or a null callback skips registration.
        if (accountPlatformExtParams != null
                && accountPlatformExtParams.getLoginCallback() != null) {
            AccountLoginHelper.registerEvent(activity, accountPlatformExtParams.getLoginCallback());
        }
        jump(activity, dataStore.getHostClientId(),
                accountSdkPlatform != null ? "&platform=" + accountSdkPlatform.getValue() : "",
                "/index.html#/client/dispatch?action=third_party_bind", true);
    }

    //--------------------- 静态接口UI区-------------------------------

    private static boolean firstEnterLogin = true;

    /**
     * 进入登录界面 （UI区）
     *
     * @param context  上下文
     */
    public static void login(Context context) {
        login(context, null);
    }

    /**
     * 登录（登录信息包含到Builder中）
     *
     * @param context
     * @param builder
     */
    public static void login(Context context, final LoginBuilder builder) {
        // A null context makes the whole call a no-op and leaves firstEnterLogin unchanged.
        if (context != null) {
            LoginBuilder newBuilder = builder;
            if (newBuilder == null) {
                // A null builder becomes a full-screen builder with no callback and no extra login
                // data.
                newBuilder = new LoginBuilder(UI.FULL_SCREEN);
            }
            // The UI choice is written to a static field on AccountSdkLoginUtil: HALF_SCREEN sets
            // 1 and any other value sets 0. The value stays for later code until another login
            // call changes it.
            switch (newBuilder.getUi()) {
                case HALF_SCREEN:
                    AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT = 1;
                    break;
                default:
                    AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT = 0;
            }
            // The subtitle is copied onto the shared UI client only when both exist and the value
            // is non-zero, so 0 leaves any earlier subtitle in place.
            if (newBuilder.getExtraLoginData() != null && getAccountUiClient() != null) {
                if (newBuilder.getExtraLoginData().getDialogSubTitle() != 0) {
                    getAccountUiClient().setDialogSubTitle(newBuilder.getExtraLoginData().getDialogSubTitle());
                }
            }
            // The callback is registered only for an Activity context; with any other context it
            // is not registered.
            if (context instanceof Activity && newBuilder.getCallBack() != null) {
                AccountLoginHelper.registerEvent((Activity) context, newBuilder.getCallBack());
            }
            // firstEnterLogin is true only for the first routed login or adLogin call in the
            // process and is cleared right after routing.
            AccountSdkLoginRouter.login(context, newBuilder, firstEnterLogin);
            firstEnterLogin = false;

        }
    }

    /**
     * 广告联合登录
     */
    public static void adLogin(Context context, final AdLoginSession.Builder builder) {
        // builder must be non-null because build is called on it directly. The firstEnterLogin
        // flag is shared with login, so whichever of the two runs first passes true.
        AccountSdkLoginRouter.adLogin(context, builder.build(), new LoginArguments(-1), firstEnterLogin);
        firstEnterLogin = false;
    }

    public static AccountEventLiveData subscribe() {
        // Returns the one shared instance. logout and onAccountLoginDone post into it with
        // postValue, which may be called from any thread but delivers on the main thread, and
        // values posted in quick succession can be collapsed into the latest one.
        return accountEventLiveData;
    }

    /**
     * 进入注册页面，海外为邮箱注册，否则为手机号注册
     *
     * @param activity
     */
    public static void register(Activity activity) {
        // isAbroad chooses email registration over phone registration; both report a statistics
        // page event first and then start with a fresh full-screen login session.
        if (isAbroad()) {
            AccountStatisApi.requestStatisticPage("C0A0L1", 8, SceneType.FULL_SCREEN);
            AccountSdkRegisterEmailActivity.start(activity, new LoginSession(new LoginBuilder(UI.FULL_SCREEN)));
        } else {
            AccountStatisApi.requestStatisticPage("C0A0L1", 6, SceneType.FULL_SCREEN);
            AccountSdkRegisterPhoneActivity.start(activity, new LoginSession(new LoginBuilder(UI.FULL_SCREEN)));
        }
    }

    /*
     * 以下为 jump 页面，每一项都跟 h5 页面相关
     */

    /**
     * 进入账户管理页面
     *
     * @param activity
     */
    public static void manage(Activity activity) {
        // Opens the account page for the host client id with no extra parameters; the overload
        // below lets the caller choose the client id.
        jump(activity, dataStore.getHostClientId(), null, "index.html#/account");
    }

    /**
     * 进入账户管理页面
     *
     * @param activity
     */
    public static void manage(Activity activity, String holdClientId) {
        jump(activity, holdClientId, null, "index.html#/account");
    }

    /**
     * 代码跳转设置密码页面
     *
     * @param activity
     */
    public static void setPassWord(Activity activity) {
        setPassWord(activity, null);
    }

    /**
     * 代码跳转设置密码页面
     *
     * @param activity
     * @param callbackStr 要执行的回调js
     */
    public static void setPassWord(Activity activity, String callbackStr) {
        // Extra parameters are made to start with "&": "a=1" becomes "&a=1", "&a=1" stays as is,
        // and null or empty pass through unchanged. The other jump helpers pass callbackStr
        // without this step.
        if (!TextUtils.isEmpty(callbackStr) && !callbackStr.startsWith("&")) {
            callbackStr = "&" + callbackStr;
        }
        jump(activity, dataStore.getHostClientId(), callbackStr, "/index.html#/client/dispatch?action=set_password");
    }

    /**
     * 代码跳转修改密码页面
     *
     * @param activity
     */
    public static void modifyPassword(Activity activity) {
        modifyPassword(activity, null);
    }

    /**
     * 代码跳转修改密码页面
     *
     * @param activity
     * @param callbackStr 要执行的回调js
     */
    public static void modifyPassword(Activity activity, String callbackStr) {
        // callbackStr is passed unchanged, without the "&" prefixing that setPassWord applies.
        jump(activity, dataStore.getHostClientId(), callbackStr, "/index.html#/client/dispatch?action=modify_password");
    }

    /**
     * 代码跳转忘记密码页面
     *
     * @param activity
     */
    public static void forgetPassword(Activity activity) {
        forgetPassword(activity, null);
    }

    /**
     * 代码跳转忘记密码页面
     *
     * @param activity
     * @param callbackStr 要执行的回调js
     */
    public static void forgetPassword(Activity activity, String callbackStr) {
        // Builds the web view extra directly instead of going through jump: the local page path is
        // wrapped with callbackStr and the activity is started with that extra.
        AccountSdkExtra sdkExtra = new AccountSdkExtra(dataStore.getHostClientId(), false);
        final String url = "/index.html#/client/dispatch?action=forget";
        AccountSdkExtraWrapper.baseLocalWrapper(sdkExtra, url, callbackStr);
        AccountSdkWebViewActivity.start(activity, sdkExtra);
    }

    /**
     * 代码跳转忘记密码自动登录页面
     *
     * @param activity
     */
    public static void forgetPasswordAutoLogin(Activity activity) {
        forgetPasswordAutoLogin(activity, null);
    }

    /**
     * 代码跳转忘记密码自动登录页面
     *
     * @param activity
     * @param callbackStr 要执行的回调js
     */
    public static void forgetPasswordAutoLogin(Activity activity, String callbackStr) {
        jump(activity, dataStore.getHostClientId(), callbackStr, "/index.html#/client/dispatch?action=forget_auto_login");
    }


    /**
     * 根据是否有快速登录手机号跳转快速绑定或普通绑定手机号页面
     *
     * @param activity
     * @param uiMode   {@link BindUIMode}
     */
    public static void bindPhone(Activity activity, BindUIMode uiMode, AccountSdkBindDataBean login, boolean isFullScreen) {
        // The online configuration may replace the requested uiMode before any screen opens. A
        // non-empty quick-login phone selects the quick bind screens, otherwise the normal bind
        // screens; isFullScreen picks the activity or the dialog activity in both cases.
        uiMode = AccountSdkConfig.getOnlineBindPhoneUI(uiMode);
        String phone = AccountSdkLoginQuickUtil.getQuickLoginPhone(activity);
        if (!TextUtils.isEmpty(phone)) {
            if (isFullScreen) {
                AccountQuickBindActivity.start(activity, uiMode, login);
            } else {
                AccountQuickBindDialogActivity.start(activity, uiMode, login);
            }
        } else {
            if (isFullScreen) {
                AccountSdkBindActivity.start(activity, login, null, uiMode);
            } else {
                AccountSdkBindPhoneDialogActivity.startActivity(activity, uiMode, login);
            }
        }
    }

    /**
     * 已登录时，根据是否有快速登录手机号跳转快速绑定或普通绑定手机号页面
     *
     * @param activity
     * @param uiMode   {@link BindUIMode}
     */
    public static void bindPhone(Activity activity, BindUIMode uiMode, boolean isFullScreen) {
        // Does nothing when not logged in; otherwise makes the same choice as the overload above,
        // using a new empty AccountSdkBindDataBean for the full-screen normal bind.
        if (isLogin()) {
            uiMode = AccountSdkConfig.getOnlineBindPhoneUI(uiMode);
            String phone = AccountSdkLoginQuickUtil.getQuickLoginPhone(activity);
            if (!TextUtils.isEmpty(phone)) {
                if (isFullScreen) {
                    AccountQuickBindActivity.start(activity, uiMode);
                } else {
                    AccountQuickBindDialogActivity.start(activity, uiMode);
                }
            } else {
                if (isFullScreen) {
                    AccountSdkBindActivity.start(activity, new AccountSdkBindDataBean(), null, uiMode);
                } else {
                    AccountSdkBindPhoneDialogActivity.startActivity(activity, uiMode);
                }
            }
        }
    }

    /**
     * 代码跳转验证邮箱页面
     *
     * @param activity
     */
    public static void emailVerify(Activity activity) {
        emailVerify(activity, null);
    }

    /**
     * 代码跳转验证邮箱页面
     *
     * @param activity
     * @param callbackStr 要执行的回调js
     */
    public static void emailVerify(Activity activity, String callbackStr) {
        // callbackStr is passed unchanged as the extra parameter string.
        jump(activity, dataStore.getHostClientId(), callbackStr, "/index.html#/client/dispatch?action=verify_email");
    }

    /**
     * 代码跳转修改手机号页面
     *
     * @param activity
     */
    public static void changePhone(Activity activity) {
        changePhone(activity, null);
    }

    /**
     * 代码跳转修改手机号页面
     *
     * @param activity
     * @param callbackStr 要执行的回调js
     */
    public static void changePhone(Activity activity, String callbackStr) {
        // callbackStr is passed unchanged as the extra parameter string.
        jump(activity, dataStore.getHostClientId(), callbackStr, "/index.html#/client/dispatch?action=change_phone");
    }

    /**
     * 代码跳转实名认证页面
     *
     * @param activity
     * @param callBackUrl
     */
    public static void identityAuth(Activity activity, String callBackUrl) {
        // callBackUrl is passed as the extra parameter string, not as the page path.
        jump(activity, dataStore.getHostClientId(), callBackUrl, "/index.html#/client/dispatch?action=identity_auth");
    }

    /**
     * 代码跳转到注销账号页面
     *
     * @param activity
     */
    public static void cancellation(Activity activity) {
        // Opens the cancellation page with the stored session; startLogoffActivity opens the same
        // action with tokens supplied by the caller.
        jump(activity, dataStore.getHostClientId(), null, "/index.html#/client/dispatch?action=cancellation");
    }

    /**
     * 通过action直接打开授权WEB页面
     *
     * @param activity
     * @param actionAtUrl URL中包含动作的部分
     */
    public static void jump(Activity activity,
                            String holdClientId,
                            String otherParam,
                            String actionAtUrl) {
        // startAccountFunction takes the action path before the extra parameters, the reverse of
        // this method's parameter order.
        AccountSdkWebViewActivity.startAccountFunction(activity, holdClientId, actionAtUrl, otherParam);

    }

    /**
     * @param activity
     * @param actionAtUrl URL中包含动作的部分
     */
    public static void jump(Activity activity, String actionAtUrl) {
        // Shortcut that always uses the host client id.
        AccountSdkWebViewActivity.startAccountFunction(activity, dataStore.getHostClientId(), null, actionAtUrl);
    }

    /**
     * 通过action直接打开授权WEB页面(三方使用)
     *
     * @param activity      上下文
     * @param holdClientId  clientID
     * @param otherParam    新加参数
     * @param actionAtUrl   action
     * @param isFullScreen  是否全屏
     */
    private static void jump(Activity activity,
                             String holdClientId,
                             String otherParam,
                             String actionAtUrl,
                             boolean isFullScreen) {
        // The only jump variant with an explicit screen mode; platformBind calls it with true.
        AccountSdkWebViewActivity.startAccountFunction(activity, holdClientId, actionAtUrl, otherParam, isFullScreen);
    }

    /**
     * 清除本地token信息，即退出登录
     */
    public static void logout() {
        // A plain logout uses type 0, the full-screen scene and no phone extra.
        logout(0, SceneType.FULL_SCREEN, null);
    }

    /**
     * 清除本地token信息，即退出登录
     * <p>
     * 特殊说明：含有退出方式
     * </p>
     */
    public static void logout(int logoffType, SceneType sceneType, AccountSdkPhoneExtra accountSdkPhoneExtra) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("logout");
        }
        // Nothing happens, and no event is sent, unless a valid session exists.
        boolean isLogin = isLogin();
        if (isLogin) {
            //退出时
            MTYYSDK.logout();
            // The SDK logout runs and the tokens are cleared before any event is sent, so handlers
            // that check isLogin see false.
            AccountSdkTokenKeeperUtils.clear(true);

            //发送登出事件
            AccountSdkLogoutEvent accountSdkLogoutEvent = new AccountSdkLogoutEvent(logoffType, sceneType, accountSdkPhoneExtra);
            // The same event object goes to EventBus subscribers and, on the next line, to the
            // LiveData subscribers of subscribe.
            EventBus.getDefault().post(accountSdkLogoutEvent);

            //通知所有订阅者
            subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_LOGOUT, accountSdkLogoutEvent));
        }
    }

    /**
     * 清除当前进程 token信息，即退出登录
     */
    public static void logoutCurrentAccount() {
        // Clears with false and sends no event, so EventBus and LiveData subscribers are not told
        // about this logout.
        boolean isLogin = isLogin();
        if (isLogin) {
            MTYYSDK.logout();
            AccountSdkTokenKeeperUtils.clear(false);
        }
    }

    /**
     * 清除历史登陆信息
     */
    public static void clearHistoryUserInfo() {
        // Clears only the stored history data; the current session and tokens are left as they
        // are.
        AccountSdkPersistentDataUtils.clearHistoryUserInfo();
    }

    /**
     * 判断是否已登陆
     *
     * @return 是否成功获取到access_token
     */
    public static boolean isLogin() {
        // Login state comes only from a valid non-empty access token for the host client id; no
        // separate flag is kept.
        final String accessToken = MTAccount.getAccessToken();
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * Base callback whose methods are all empty defaults, so subclasses override only the outcomes
     * they need.
     */
    public static class OnCheckOfflineListener {
        public void onSuccess(AccountSdkCheckOfflineBean accountSdkCheckOfflineBean) {

        }

        public void onFail() {

        }

        public void onException(Exception e) {

        }
    }

    public static void setEnableBindingPhoneAllowAssoc(boolean enable) {
        // getEnableBindingPhoneAllowAssoc reads this back, and needBindPhone uses it to decide
        // whether an associated phone is enough.
        dataStore.setEnableBindingPhoneAllowAssoc(enable);
    }

    /**
     * 设置快速登录是否支持
     * @param enable true,支持  false，不支持
     */
    public static void setEnableQuickLogin(boolean enable) {
        // Writes the flag that isAllowQuickLogin returns.
        dataStore.setOneKeyLoginSupported(enable);
    }

    /**
     * 设置自定义配置
     * @param config {@link QuickLoginConfig}
     */
    public static void setQuickLoginConfig(QuickLoginConfig config){
        // The config goes straight to the quick-login utility and is not kept in the store.
        AccountSdkLoginQuickUtil.initConfig(config);
    }

    /**
     * 禁用平台登录
     *
     * @param platforms 禁用平台
     * @see AccountSdkPlatform
     */
    public static void setPlatformDisable(AccountSdkPlatform... platforms) {
        // The varargs array is stored; both getDisabledPlatforms methods copy it into a new list.
        dataStore.setPlatformDisable(platforms);
    }

    /**
     * 用于在webView（快速登录）时配置JavaScriptInterface，js接口
     * @param context context
     * @param commonWebView 配置的webview
     */
    public static void configH5QuickLoginJsBridge(Context context, CommonWebView commonWebView) {
        // No detected operator means no bridge; only the operator that matches the single constant
        // checked below gets one.
        MobileOperator mobileOperator = MobileOperatorUtil.getMobileOperator(context);
        if (mobileOperator == null) {
            return;
        }
        if (MobileOperator.CTCC.getOperatorName().equals(mobileOperator.getOperatorName())) {
            // The cast relies on QuickLoginFactory returning that class for this operator. Its
            // auth is initialized before the bridge is attached, and the bridge is added under the
            // name "EAccountJsBridge".
            CTCCQuickLogin ctccQuickLogin = (CTCCQuickLogin) QuickLoginFactory.get(mobileOperator);
            //初始化电信的一键登录sdk
            ctccQuickLogin.initCtAuth(context);
            //配置js
            CtAccountJsBridge ctAccountJsBridge = new CtAccountJsBridge(commonWebView);
            commonWebView.addJavascriptInterface(ctAccountJsBridge, "EAccountJsBridge");
        }
    }

    /**
     * 获取网络运营商信息
     * @param context context
     * @return MobileOperator
     */
    public static MobileOperator getMobileOperator(Context context) {
        // Same lookup as the one used by configH5QuickLoginJsBridge.
        return MobileOperatorUtil.getMobileOperator(context);
    }

    /**
     * 获取是否需要触发手动上传联系人的情景
     */
    public static boolean isNeedContacts(Context context) {
        // Both contact methods forward to AccountContactUtils; the upload result arrives through
        // the callback.
        return AccountContactUtils.isNeedContacts(context);
     }

    /**
     * 上传联系人
     */
    public static void uploadContacts(Context context, OnContactsUploadCallback onContactsUploadCallback) {
        AccountContactUtils.uploadContacts(context, onContactsUploadCallback);
    }

    public static AccountSdkLoginSsoCheckBean.DataBean queryAppSsoData(String clientId) {
        // Returns the sign-on data held for that client id, as kept by the sign-on utility.
        return AccountSdkLoginSsoUtil.queryAppSsoData(clientId);
    }

    /**
     * 设置优先判断的client_id，为空时清空
     * @param data
     */
    public static void setFirstSsoClient(String data) {
        // Null or empty clears the list by passing an empty list; any other value becomes a
        // one-element immutable list.
        if (TextUtils.isEmpty(data)) {
            AccountSdkLoginSsoUtil.setFirstSsoClients(Collections.EMPTY_LIST);
            return;
        }
        AccountSdkLoginSsoUtil.setFirstSsoClients(Collections.singletonList(data));
    }

    /**
     * 设置优先判断的client_id列表
     * @param firstSsoClients
     */
    public static void setFirstSsoClients(List<String> firstSsoClients) {
        // The list is handed over unchanged.
        AccountSdkLoginSsoUtil.setFirstSsoClients(firstSsoClients);
    }

    /**
     * 收货地址
     *
     * @param context
     */
    public static void startShippingAddressActivity(Context context) {
        Intent intent = getShippingAddressIntent(context);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; setFlags
        // replaces any flags already on the intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent getShippingAddressIntent(Context context) {
        // The intent targets the delivery address page for the host client id, so callers can add
        // flags or start it themselves.
        return AccountSdkWebViewActivity.getIntent
                (context, getHostClientId(), "index.html#/client/dispatch?action=select_delivery_address");
    }

    /**
     * 进入账户安全管理页面
     *
     * @param context
     */
    public static void startAccountAndSecurityActivity(Context context) {
        startAccountAndSecurityActivity(context, getHostClientId());
    }

    /**
     * 进入账户安全管理页面
     *
     * @param context
     * @param holdClientId
     */
    public static void startAccountAndSecurityActivity(Context context, String holdClientId) {
        // The given client id is passed unchanged; the overload above supplies the host client id.
        AccountSdkWebViewActivity.start(context, holdClientId);
    }

    /**
     * 获取广告登陆状态
     */
    public static MutableLiveData<Boolean> getAdLoginStatus() {
        // The object is exposed as MutableLiveData, so any caller can post a new status; it starts
        // as false.
        return adLoginStatus;
    }

    /**
     * 观察广告登陆状态
     */
    public static void observeAdLoginStatus(LifecycleOwner owner, Observer<Boolean> statusObserver) {
        // A lifecycle-bound observer is removed automatically when its owner is destroyed.
        adLoginStatus.observe(owner, statusObserver);
    }

    /**
     * 观察广告登陆状态
     */
    public static void observeForeverAdLoginStatus(Observer<Boolean> statusObserver) {
        // An observer added with observeForever stays until it is removed explicitly.
        adLoginStatus.observeForever(statusObserver);
    }

    /**
     * 账号注销
     *
     * @param context                 上下文
     * @param accessToken             accessToken
     * @param accessTokenExpireTime   accessToken过期时间
     * @param refreshToken            refreshToken
     * @param refreshTokenExpireTime  refreshToken过期时间
     */
    public static void startLogoffActivity(Context context, String accessToken, long accessTokenExpireTime,
                                           String refreshToken, long refreshTokenExpireTime) {
        // The tokens and expiry times come from the caller and are put on the extra, instead of
        // being read from the token store.
        AccountSdkExtra sdkExtra = new AccountSdkExtra(MTAccount.getHostClientId());
        final String local = "index.html#/client/dispatch?action=cancellation&cancellation_type=all&close_webview=1";
        AccountSdkExtraWrapper.baseLocalWrapper(sdkExtra, local, null);
        sdkExtra.setAccessToken(accessToken);
        sdkExtra.setAccessTokenExpireAt(accessTokenExpireTime);
        sdkExtra.setRefreshToken(refreshToken);
        sdkExtra.setRefreshTokenExpireAt(refreshTokenExpireTime);
        AccountSdkWebViewActivity.start(context, sdkExtra);
    }

    /**
     * 通知宿主app登陆是否成功
     */
    public static void onAccountLoginDone(int resultCode, String reason) {
        // Wraps the code and reason in an EVENT_HOST_LOGIN_DONE event on the shared LiveData;
        // nothing else is changed.
        subscribe()
                .postValue(new AccountLiveEvent(
                        AccountLiveEvent.EVENT_HOST_LOGIN_DONE,
                        new AccountHostLoginResultEvent(resultCode, reason)));
    }

    /**
     * 进入多账号选择界面
     *
     * @param context
     */
    public static void startSwitchAccountActivity(Context context) {
        // Does nothing when not logged in.
        if (isLogin()) {
            SwitchAccountActivity.start(context);
        }
    }

    /**
     * 已登录时进入个人资料页面
     */
    public static void startAccountProfileActivity(Activity context) {
        if (isLogin()) {
            // Opens the profile page only with a valid session, using the host client id.
            AccountSdkWebViewActivity.startAccountFunction(context, getHostClientId(), "/index.html#/client/dispatch?action=profile");
        }
    }

    /**
     * 扫动态二维码登陆
     *
     * @param context
     * @param qrString 二维码内容
     */
    public static void handleQrCode(Context context, String qrString) {
        // The scanned string is passed unchanged to the confirmation activity.
        AccountQrCodeAuthLoginActivity.startActivity(context, qrString);
    }

    /**
     * 获取本地H5资源路径,相对路径即可
     * example: webH5/MTAccountWebUI/v3.0.0.0.zip
     */
    public static String getLocalH5AssetPath() {
        // A fixed path relative to the app's assets; the getters below return the index file, the
        // module name that appears as a directory in this path, and a version number for the same
        // bundle.
        return "webH5/MTAccountWebUI/v3.3.5.0.zip";
    }

    public static String getLocalH5Index() {
        return "index.html";
    }

    public static String getLocalH5ModuleName() {
        return "MTAccountWebUI";
    }

    public static int getLocalH5Version() {
        return 3350;
    }
}
