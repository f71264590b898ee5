/*
 * Sets up the Android application process. On create it installs logging, crash reporting, the
 * default HTTPS trust setup, behaviour hooks and an Rxbus1 subscription that logs a signed-in user
 * back into IM. It starts the analytics, account, APM, push and finance SDKs only when the stored
 * policy flag is true. IM wiring happens separately in imInit, which installs the login, kick-out,
 * message and RTV listeners plus an activity lifecycle callback whose foreground counter decides
 * whether a pushed message raises a notification. Incoming pushes and unread batches become
 * database rows that are stored and then posted on Rxbus1. The nested listeners route the account
 * SDK's third-party logins through the share platforms and hand the token back, holding the
 * activity and web view only weakly.
 */
package com.renvozo.skin.doctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import com.im.kit.IMEngine;
import com.renvozo.behaviorhooks.HookManager;
import com.renvozo.behaviorhooks.report.HookBuilder;
import com.renvozo.crash.fingerprint.CrashFingerprint;
import com.renvozo.finance.MTFSDK;
import com.renvozo.finance.constants.LoginRequestListener;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.SinaWeibo.db.SinaWeiboStore;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Tencent.db.TencentStore;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.Weixin.db.WeixinStore;
import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.OnPrivacyStateListener;
import com.renvozo.library.account.open.OnWebAccountListener;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.dispatch.DefaultPackageDispatcher;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.event.NotifyEvent;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.NotifyUnreadMessage;
import com.renvozo.library.im.event.msg.ReqUnreadMessage;
import com.renvozo.library.im.event.msg.RespUnreadMessage;
import com.renvozo.library.im.event.rtv.NotifyRtvEvent;
import com.renvozo.library.im.event.rtv.NotifyRtvOperation;
import com.renvozo.library.im.event.rtv.NotifyRtvUnreadSession;
import com.renvozo.library.im.event.rtv.RTVPushListener;
import com.renvozo.library.im.event.user.AccountPushListener;
import com.renvozo.library.im.event.user.NotifyKickOut;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.im.network.ISocketListener;
import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.mtuploader.AbsMtUploadConfigFactory;
import com.renvozo.mtuploader.MtUpload;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.skin.doctor.data.db.MessageItemBean;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.event.BadgeEvent;
import com.renvozo.skin.doctor.data.event.CheckImStatusEvent;
import com.renvozo.skin.doctor.utils.IMUtil;
import com.renvozo.skin.doctor.data.event.ImSocketConnectEvent;
import com.renvozo.skin.doctor.data.event.UserEvent;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.presentation.im.ChatActivity;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ApplicationUtils;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.DebuggerUtils;
import com.renvozo.skin.doctor.utils.DeviceUtils;
import com.renvozo.skin.doctor.utils.GreenDaoUtils;
import com.renvozo.skin.doctor.utils.NotificationUtils;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.SharedPreferencesUtils;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;
import com.renvozo.webview.core.CommonWebView;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.storage.Configuration;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 自定义 application（必须在 AndroidManifest.xml 中注册）
 */

public class AppContext extends BaseApplication {

    /**
     * Filled in onCreate from the pushkit_channel string resource before initSdk can run;
     * initMeituPush compares it with "huawei" to decide whether that push channel gets lazy
     * handling.
     */
    public static String flavor = "";
    /**
     * Assigned in attachBaseContext, which runs before onCreate, so context(), getContext(),
     * isAppMainProcess and the finance login callback all depend on attachment having happened;
     * before that they see null.
     */
    private static AppContext sContext;
    /**
     * Guard so the body of initSdk runs once per process; it is set before any SDK starts, so if
     * an initialiser throws, a later initSdk call does not retry it.
     */
    private static boolean initialSdk = false;

    /**
     * Built inside initSdk, so getApm returns null until the policy flag has been accepted and
     * initSdk has run.
     */
    private static Apm apm;

    /**
     * In-memory copy of the "acceptPolicy" preference; every getIsAcceptPolicy call re-reads the
     * preference and overwrites this field, so the stored preference is what counts.
     */
    private static boolean acceptPolicy = false;

    public static boolean getIsAcceptPolicy(Context mContext) {
        acceptPolicy = SharedPreferencesUtils.getBoolean(mContext, "acceptPolicy");
        return acceptPolicy;
    }

    /**
     * Writes memory and the preference together but does not call initSdk; onCreate checked the
     * flag only once at launch, so in the current process the SDKs start only if initSdk is called
     * explicitly.
     */
    public static void setIsAcceptPolicy(boolean acceptPolicy, Context mContext) {
        AppContext.acceptPolicy = acceptPolicy;
        SharedPreferencesUtils.putBoolean(mContext, "acceptPolicy", acceptPolicy);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        flavor = getResources().getString(R.string.pushkit_channel);
        MultiDex.install(this);
        DebuggerUtils.checkDebuggableInNotDebugModel(this);
        initDB();
        // Registers the pretty-print logger under the tag "acme"; see initSDLogUtil for why that
        // adapter prints nothing.
        initSDLogUtil("acme");
        AppManager.init(this);
        ToastUtil.init(this);

        // Crash reporting, the HTTPS defaults and the hook manager are set up on every launch,
        // whatever the policy flag says; only the initSdk block further down waits for it.
        initBugly();
        //https 使用系统默认证书校验
        handleSSLHandshake();
        initHookManager();
        // Fragments ask for the IM connection to be checked; a logged-in user is logged in to IM
        // again when it is down.
        Rxbus1.getInstance().toObservable(CheckImStatusEvent.class).subscribe(e -> {
            if (UserManager.getInstance().isLogin()) {
                // The last argument is a source tag passed through to IMUtil.imLogin; the
                // subscription is held for the process lifetime because the application object is
                // never replaced.
                IMUtil.imLogin(UserManager.getInstance().getUser(), this, "checkSocketStatus");
            }
        });
        // On a first launch the preference is false, so nothing in initSdk starts until some other
        // code calls initSdk.
        if (getIsAcceptPolicy(this)) {
            initSdk();
        }
    }

    private void initHookManager() {
        final String gid = Teemo.getGid();
        // The builder is created with privacy agreement set to true, but the calls right after
        // replace that with the stored policy flag, so the hook manager's privacy state follows
        // the preference.
        HookManager.initMiit(this, new HookBuilder()
                .setPrintEnable(true)
                .setAgreePrivacy(true)
                .setPrintQueryResult(true)
                .setReportEnable(true)
                .setGid(gid));
        // Reapplies the GID and reporting and swaps in the stored agreement flag on the manager's
        // current builder.
        HookManager.getHookBuilder().setGid(gid);
        HookManager.getHookBuilder().setAgreePrivacy(getIsAcceptPolicy(this));
        HookManager.getHookBuilder().setReportEnable(true);
    }

    private void initBugly() {
        // Channel, version and package name are literals in this strategy rather than values read
        // from the package info; only the device model comes from DeviceUtils.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getContext());
        //设置自定义机型
        strategy.setDeviceModel(DeviceUtils.getModel());
        strategy.setAppChannel("BandWidth64");
        strategy.setAppVersion("2.1.1");
        strategy.setAppPackageName("com.renvozo.skin.doctor");
        // The third argument of initCrashReport is the debug flag, passed as false here.
        CrashReport.initCrashReport(getApplicationContext(),
                "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public void initSdk() {
        if (initialSdk) {
            return;
        }
        initialSdk = true;

        initQiniu();
        // Analytics starts before the account, push and finance setups because each of them reads
        // Teemo.getGid().
        Teemo.setup(this).start();
        // The account setup declares Exception (its channel metadata lookup can throw); a failure
        // is only printed, and APM, push and the finance SDK still start afterwards.
        try {
            initAccountSDKOnMainProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Apm.initApm(getApplication(), false);
        apm = new Apm.Builder(this)
                .build();
        initMeituPush();
        initMTFsdk();
    }

    public void initMTFsdk() {
        String channel;
        try {
            // Channel comes from the UMENG_CHANNEL_VALUE manifest metadata; any exception falls
            // back to "default", unlike the account setup, which lets the same lookup fail.
            channel = ApplicationUtils.getApplicationMetaData(this, "UMENG_CHANNEL_VALUE");
        } catch (Exception e) {
            channel = "default";
            e.printStackTrace();
        }
        // 初始化
        MTFSDK.init(this);
        MTFSDK.setApiEnvirment(0);
        MTFSDK.setChannel(channel);
        MTFSDK.setGID(Teemo.getGid());

        // When the finance SDK needs a login, a logged-in user is confirmed at once through
        // finish(true); otherwise the token-change screen opens and the callback is not invoked
        // here.
        MTFSDK.setLoginRequestListener(new LoginRequestListener() {
            @Override
            public void requestLogin(LoginFinishCallBack loginFinishCallBack) {
                if (UserManager.getInstance().isLogin()) {
                    loginFinishCallBack.finish(true);
                } else {
                    AppRouter.toChangeTokenActivity(sContext);
                }
            }
        });
    }

    /**
     * 当前进程是否为app主进程
     *
     * @return
     */
    public static boolean isAppMainProcess() {
        // Compares the current process name with the package name, ignoring case; an empty name or
        // any exception counts as the main process, so on failure callers go ahead with
        // initialisation instead of skipping it.
        try {
            int pid = android.os.Process.myPid();

            // Uses the static sContext, so this needs attachBaseContext to have run first.
            String processName = getAppNameByPID(AppContext.getContext(), pid);
            if (TextUtils.isEmpty(processName)) {
                //IMPORTANT方法执行失败，默认为主进程
                return true;
            }
            return "com.renvozo.skin.doctor".equalsIgnoreCase(processName);
        } catch (Exception e) {
            //IMPORTANT方法执行失败，默认为主进程
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 根据Pid得到进程名
     *
     * @param context
     * @param pid
     * @return
     */
    private static String getAppNameByPID(Context context, int pid) {
        // Scans the running processes for a matching pid and returns an empty string when none
        // matches; if ActivityManager returns a null list, the loop throws and the caller's catch
        // also yields true.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    private void initMeituPush() {
        // Push is set up only in the main process (see isAppMainProcess); other processes return
        // here.
        if (!isAppMainProcess()) {
            return;
        }
        // Country and app language are taken once, when push starts; a later locale change is not
        // passed to the push SDK by this method.
        String country = Locale.getDefault().getCountry();
        String gid = Teemo.getGid();
        String lang = getResources().getConfiguration().locale.getLanguage();

        InitOptions initOptions = new InitOptions()
                .setShowLog(false)
                .setOpenTest(false)
                .setUseHttpSig(false)
                .setFlavor(flavor)
                .setCountry(country)
                .setAppLang(lang)
                .setGID(gid);
        // For the "huawei" flavor the channel is added as lazy on the options before initAsync,
        // then released right after the async init is requested so it gets turned on; other
        // flavors skip both steps.
        if ("huawei".equals(flavor)) {
            // 显示初始化华为推送
            initOptions.addLazyInit(PushChannel.HUA_WEI);
        }
        MeituPush.initAsync(this, initOptions, false);
        if ("huawei".equals(flavor)) {
            // 启用华为推送
            MeituPush.releaseLazyInit4TurnOn(PushChannel.HUA_WEI);
        }
    }

    public static Apm getApm() {
        return apm;
    }

    /**
     * Installs the IM engine and all listeners, so it has to run before any IM login; call it once
     * per process, since each call registers the lifecycle callback again and two registrations
     * would count every start and stop twice.
     */
    public void imInit(int appId, String reqIpUrl) {
        // The factory below supplies the uploader's key "skindoctor", the same value set through
        // setMtuploaderAppKey.
        MtUpload.init(new MtUploadConfigFactory());
        IM.getInstance()
                .setIMEngine(new IMEngine(this, null)
                        //注入数据分发器
                        .setPackageDispatcher(new DefaultPackageDispatcher())
                        .setAppId(appId)
                        .setReqIPUrl(reqIpUrl)
                        //服务器环境
                        .setServerType(2))
                //设置帐号推送监听
                .setAccountPushListener(accountPushListener)
                //设置消息推送监听
                .setMessagePushListener(msgPushListener)
                .setLogOpen(true)
                .setLoginResponseListener(loginListener)
                .setRTVPushListener(new RTVPushListener() {
                    @Override
                    public void pushUnreadSession(List<NotifyRtvUnreadSession> list) {

                    }

                    @Override
                    public void pushOperation(NotifyRtvOperation notifyRtvOperation) {

                    }

                    @Override
                    public void pushEvent(NotifyRtvEvent notifyRtvEvent) {

                    }
                })
                .setMtuploaderAppKey("skindoctor");

        registerActivityLifecycleCallbacks(activityLifecycleCallback);
    }

    /**
     * Handed out through getSocketListener; both callbacks set the IM login flag and post the same
     * ImSocketConnectEvent, so subscribers must read that flag to learn whether the socket came up
     * or went down.
     */
    private ISocketListener socketListener = new ISocketListener() {
        @Override
        public void onSocketConnected() {
            SDLogUtil.i("xyz onSocketConnected");
            StringUtils.isIMLoginSuccess(true);
            Rxbus1.getInstance().post(new ImSocketConnectEvent());
        }

        @Override
        public void onSocketDisconnected(Throwable throwable) {
            String throwStr = "";
            try {
                // A null throwable throws here and is caught, leaving the message empty; a
                // throwable without a message is logged as "null".
                throwStr = throwable.getMessage();
            } catch (Exception e) {
            }
            SDLogUtil.i("xyz onSocketDisconnected =" + throwStr);
            StringUtils.isIMLoginSuccess(false);
            Rxbus1.getInstance().post(new ImSocketConnectEvent());
        }
    };

    public ISocketListener getSocketListener() {
        return socketListener;
    }

    @Override
    protected void attachBaseContext(Context base) {
        CrashFingerprint.init(base);
        super.attachBaseContext(base);

        sContext = this;
        Apm.setBaseMode(true);
    }


    private void initSDLogUtil(String Tag) {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag(Tag)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false for every priority and tag makes this adapter drop all output,
                // so Logger calls print nothing through it.
                return false;
            }

        });
    }


    private IMResponseListener<ReqLogin, RespLogin> loginListener =
            new IMResponseListener<ReqLogin, RespLogin>() {

                @Override
                public void onResponse(boolean isSuccess, ReqLogin request, RespLogin response) {
                    // Success needs both the transport flag and a response status of 0; any other
                    // outcome, including a failed request, still clears the loading flag and marks
                    // IM as not logged in.
                    if (isSuccess && response.status == 0) {
                        StringUtils.isIMLoginLoading(false);
                        StringUtils.isIMLoginSuccess(true);
                        boolean autoLogin = request.autoLogin;
                    } else {
                        StringUtils.isIMLoginLoading(false);
                        StringUtils.isIMLoginSuccess(false);
                    }

                }

            };
    /**
     * 账号推送监听
     */
    private AccountPushListener accountPushListener =
            new AccountPushListener() {

                @Override
                public void kickout(NotifyKickOut notify) {
                    // The push UID is unbound whatever happens next, even when no dialog can be
                    // shown.
                    MeituPush.unbindUid();
                    Activity activity = AppManager.getInstance().currentActivity();
                    if (null != activity && !activity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("温馨提示");
                        // The dialog cannot be dismissed by back or an outside tap, so the user
                        // must pick re-login or exit.
                        builder.setCancelable(false);
                        builder.setMessage("您的账户在其他设备进行了登录操作");
                        builder.setPositiveButton(
                                "重新登录",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppRouter.toChangeTokenActivity(activity);
                                    }
                                });
                        builder.setNegativeButton(
                                "退出",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppManager.getInstance().finishAllActivity();
                                    }
                                });
                        builder.create().show();
                        // Account logout runs only on the branch where the dialog was shown; with
                        // no live activity only the push unbind and the UserEvent(1) below take
                        // effect.
                        MTAccount.logout();
                    }
                    // Posted in every kick-out, whether or not an activity was available.
                    Rxbus1.getInstance().post(new UserEvent(1));
                }
            };

    private MessagePushListener msgPushListener = new MessagePushListener() {
        @Override
        public void pushMessage(NotifyMessage message) {
            // A message whose sender equals C.receiverId while ChatActivity is on top is stored
            // with count 0 and isMe 2; every other message keeps the count built by messagetoItem
            // and gets isMe 0.
            MessageItemBean itemBean = GreenDaoUtils.messagetoItem(message, 1);
            if (AppManager.getInstance().currentActivity() instanceof ChatActivity && message.senderInfo.userId == C.receiverId) {
                itemBean.setIsMe(2);
                itemBean.setCount(0);

            } else {
                itemBean.setIsMe(0);

            }
            // Each bean is written to the database and then posted on Rxbus1: the conversation row
            // first, then the chat message built from the same push.
            GreenDaoUtils.insertMessageItem(itemBean);
            Rxbus1.getInstance().post(itemBean);

            IMessageBean msgBean = GreenDaoUtils.msgToChatBean(message);
            GreenDaoUtils.insertChatMessage(msgBean);
            Rxbus1.getInstance().post(msgBean);
            // A notification is raised only while countForegroundActivity is non-zero, meaning at
            // least one activity is started, and only when the message type is below 7.
            if (countForegroundActivity != 0 && msgBean.getMsgType() < 7) {
                NotificationUtils.createNotificationChannel(sContext, itemBean.getName(), itemBean.getContent(), msgBean.getReceivedId());
            }

        }

        @Override
        public void pushEvent(NotifyEvent event) {

        }

        @Override
        public void pushUnreadSession(List<NotifyUnreadMessage> data) {
            for (NotifyUnreadMessage notify : data) {
                // One request per unread session, addressed by the latest message's receiver and
                // sender and spanning from the session's sinceMsgId to the latest msgId; the
                // result arrives in msgUnreadListener.
                ReqUnreadMessage reqUnreadMessage = new ReqUnreadMessage(notify.latestMsg.receiverId, notify.latestMsg.senderInfo.userId, 0, notify.sinceMsgId, notify.latestMsg.msgId, 50);
                reqUnreadMessage.request(msgUnreadListener);
            }
        }
    };


    private IMResponseListener<ReqUnreadMessage, RespUnreadMessage> msgUnreadListener
            = new IMResponseListener<ReqUnreadMessage, RespUnreadMessage>() {

        @Override
        public void onResponse(boolean isSuccess, ReqUnreadMessage request, RespUnreadMessage response) {
            // An empty or failed result (no list) is dropped without posting a BadgeEvent.
            if (response.list == null || response.list.size() == 0) {
                return;
            }
            // Only the last message of the batch becomes the conversation row: with ChatActivity
            // on top it is built with 0 and flagged isMe 2, otherwise with the batch size, so a
            // batch of 3 gives 3.
            NotifyMessage message = response.list.get(response.list.size() - 1);
            if (message != null) {
                MessageItemBean itemBean = null;
                if (AppManager.getInstance().currentActivity() instanceof ChatActivity) {
                    itemBean = GreenDaoUtils.messagetoItem(message, 0);
                    itemBean.setIsMe(2);
                } else {
                    itemBean = GreenDaoUtils.messagetoItem(message, response.list.size());
                }

                GreenDaoUtils.insertMessageItem(itemBean);
                Rxbus1.getInstance().post(itemBean);
            }
            // Every non-null message in the batch, including the one used for the row, is stored
            // and posted as a chat bean; one BadgeEvent(0) is posted after the whole batch.
            for (NotifyMessage items : response.list) {
                if (items != null) {
                    IMessageBean chatMessageBean = GreenDaoUtils.msgToChatBean(items);
                    GreenDaoUtils.insertChatMessage(chatMessageBean);
                    Rxbus1.getInstance().post(chatMessageBean);
                }
            }
            Rxbus1.getInstance().post(new BadgeEvent(0));

        }


    };

    /**
     * Count of started minus stopped activities, changed only by the lifecycle callback registered
     * in imInit; it stays 0 until then, so pushed messages raise no notification before imInit.
     */
    private int countForegroundActivity = 0;

    private ActivityLifecycleCallbacks activityLifecycleCallback
            = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Every start reports foreground to IM, not only the first one.
            countForegroundActivity++;
            IM.getInstance().notifyAppIsForeground(true);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

            // Background is reported only when the last started activity stops: A starts (1), B
            // starts (2), A stops (1), B stops (0), and only then is the app reported as in
            // background.
            countForegroundActivity--;
            if (countForegroundActivity == 0) {
                IM.getInstance().notifyAppIsForeground(false);
            }


        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    };

    /**
     * Both accessors return the same instance, the one set in attachBaseContext.
     */
    public static AppContext context() {
        return sContext;
    }

    public static AppContext getContext() {
        return sContext;
    }


    public Configuration initQiniu() {
        // Both zone addresses point at the URL in the stub.upload.url system property, or at the
        // default URL when that property is unset.
        ServiceAddress address = new ServiceAddress(System.getProperty("stub.upload.url", "https://upload.example"));
        // Files above the 512 KiB threshold are sent in 256 KiB pieces, so a 1 MiB file goes as
        // four chunks; a null recorder keeps no record of chunks already sent.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)   // 启用分片上传阀值
                .connectTimeout(60)           // 链接超时
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)               // recorder分片上传时，已上传片记录器
                .zone(new FixedZone(address, address))
                .build();
        return config;
    }

    /**
     * 在主进程中初始化帐号 SDK
     */
    private void initAccountSDKOnMainProcess() throws Exception {
        // 注意：以下代码请绝对不要修改！！！
        MTAccount.setOnWebAccountListener(
                new OnWebAccountListener() {
                    @Override
                    public void onWebAccountLogin() {
                    }

                    @Override
                    public void onWebAccountLoginSuccess() {
                        // Both success callbacks only defer to the base listener;
                        // onWebAccountLogin does nothing.
                        super.onWebAccountLoginSuccess();
                    }

                    @Override
                    public void onWebAccountRegisterSuccess() {
                        super.onWebAccountRegisterSuccess();
                    }
                });

        // 注意：以下代码请绝对不要修改！！！
        MTAccount.setOnPlatformLoginListener(new AccountPlatformLogin());

        // 协议的设置，请添加上对应的 url
        String termUrl =
                "https://legal.example/#/legal-info/doctor/user-agreement";
        String privacyUrl =
                "https://legal.example/#/legal-info/doctor/privacy-policy";
        AccountSdkAgreementBean agreementBean = new AccountSdkAgreementBean(this, termUrl, privacyUrl);

        // 设置协议 h5 页的 userAgent
        agreementBean.setUserAgent("mtskindoctor_android/" + ApplicationUtils.getVersionName(this));

        // This single false feeds all five H5 switches below, so changing it flips account
        // switching, email, cancellation, identity auth and phone association together.
        Boolean canWebviewCopyPaste = false;
        MTAccount.setAPIEnv(0);


        // No fallback here: if the metadata lookup throws, the exception leaves this method before
        // MTAccount.init, and initSdk catches and prints it.
        String channel = ApplicationUtils.getApplicationMetaData(this, "UMENG_CHANNEL_VALUE");// 渠道号

        // 获取已读的隐私协议
        boolean isAgree = SharedPreferencesUtils.getBoolean(getContext(), "showPolicy");
        String gid = Teemo.getGid();
        if (!isAgree) {
            gid = "";
        }
        AccountInitInfo initInfo = new AccountInitInfo.Builder(
                // 注意：以下参数请绝对不要修改！！！
                channel, new DeviceMessage(gid))
                // 注意：以下参数请绝对不要修改！！！
                .setAgreement(agreementBean,
                        new OnPrivacyStateListener() {
                            // The listener always answers not agreed and agree() stores nothing,
                            // so this class keeps no agreement state of its own for the account
                            // SDK.
                            @Override
                            public boolean isAgreed() {
                                return false;
                            }

                            @Override
                            public void agree() {
                            }
                        })
                // 注意：以下参数请绝对不要修改！！！
                .setLogEnable(true, true)
                .setClientUI(new AccountUIClient.Builder()
                        //自定义国家区号首字母颜色
                        .setMobileCodeLetterColorResId(R.color.basics_bright)
                        //自定义国家区号字母区块底色
                        .setMobileCodeLetterBgColorResId(R.color.basics_bright)
                        //自定义国家区号Alpha颜色
                        .setMobileCodeAlphaColorResId(R.color.basics_bright)
                        //自定义国家区号分隔线颜色
                        .setMobileCodeDividerColorResId(R.color.basics_bright)
                        //自定义国家区号颜色
                        .setMobileCodeAreaCodeColorResId(R.color.basics_bright)
                        //自定义国家区号顶部搜索框背景
                        .setMobileCodeSearchBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.account_color_f7f7f7)))
                        //自定义国家区号搜索页文字颜色
                        .setMobileCodeSearchColorResId(R.color.account_color_bbbbbb)
                        //自定义顶部标题颜色
                        .setTopBarTitleColorResId(R.color.basics_bright)
                        //调整返回按钮位置
                        .setTopBarBackIconMarginLeft(com.renvozo.library.util.device.DeviceUtils.dip2px(4.0f))
                        //隐藏返回按钮文字
                        .setTopBarBackTextGone(true)
                        //不启用灵动框视觉风格
                        .setSupportMaterialDesign(false)
                        //启用硬件适配
                        .setSupportHardware(true)
                        .build())
                .build();
        // Everything configured above, including the listeners set before it, is handed over in
        // this one call; the platform and H5 settings that follow are applied after init.
        MTAccount.init(this, initInfo);

        // 不显示以下第三方登录方式
        MTAccount.setPlatformDisable(AccountSdkPlatform.FACEBOOK, AccountSdkPlatform.GOOGLE, AccountSdkPlatform.EMAIL
                , AccountSdkPlatform.SMS, AccountSdkPlatform.YY_LIVE);

        // 隐藏 H5 帐号相关页面
        MTAccount.getH5AccountConfigs().setEnable_account_switch(canWebviewCopyPaste);
        MTAccount.getH5AccountConfigs().setEnable_email(canWebviewCopyPaste);
        MTAccount.getH5AccountConfigs().setShow_account_cancellation(canWebviewCopyPaste);
        MTAccount.getH5AccountConfigs().setEnable_identity_auth(canWebviewCopyPaste);
        MTAccount.getH5AccountConfigs().setBinding_phone_allow_assoc(canWebviewCopyPaste);
        // 一键登录，禁止绑定的号码可关联帐号
        MTAccount.setEnableBindingPhoneAllowAssoc(false);
    }


    /**
     * https 使用系统默认的证书校验
     */
    public void handleSSLHandshake() {
        // Passing a null KeyStore makes the TrustManagerFactory use the platform's default trust
        // store; the TLS context built from it becomes the default socket factory for every
        // HttpsURLConnection opened later, and any failure is swallowed so the earlier default
        // stays.
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }


    //DB Init
    public void initDB() {
    }

    /**
     * Bridges the account SDK's third-party login hooks to the share platforms: it starts
     * authorisation, forwards activity results and unregisters platforms when the login activity
     * is destroyed.
     */
    private class AccountPlatformLogin extends OnPlatformLoginListener {
        @Override
        public void onActivityDestroy(Activity activity) {
            // 注意：以下代码请绝对不要修改！！！
            if (activity == null) {
                return;
            }

            // 反注册第三方登录
            ShareManager.unRegist(activity);
        }

        @Override
        public void onPlatformActivityResult(int requestCode, int resultCode, Intent data) {
            // 注意：以下代码请绝对不要修改！！！
            // 注意:需要在onActivityResult中调用
            ShareManager.ssoAuthorizeCallBack(requestCode, resultCode, data);
        }

        @Override
        public void onPlatformLogin(FragmentActivity activity, CommonWebView h5, AccountSdkPlatform loginPlatform, int accountAction) {
            // 注意：以下代码请绝对不要修改！！！
            // 平台登录，自定义登录需要接入第三方平台
            if (activity == null) {
                return;
            }
            // 第三方sdk对于平台授权的回调
            WeakPlatformActionListener weakPlatformActionListener = new WeakPlatformActionListener(activity, h5, loginPlatform, accountAction);

            // Platforms are matched by value. QQ and Weibo require their app
            // ("com.tencent.mobileqq", "com.sina.weibo") to be installed, WeChat skips that check,
            // and each then needs network access or shows a toast and stops.
            if (AccountSdkPlatform.QQ.getValue().equals(loginPlatform.getValue())) {
                boolean qqIsInstalled = SnsUtil.installed(activity, "com.tencent.mobileqq") == 1;
                if (!qqIsInstalled) {
                    Toast.makeText(activity, getResources().getString(R.string.accountsdk_login_uninstalled_qq), Toast.LENGTH_LONG).show();
                    return;
                }
                // 注意：以下代码请绝对不要修改！！！
                if (AccountSdkNetUtils.canNetworking(BaseApplication.getApplication())) {
                    PlatformTencent platformTencent = (PlatformTencent) ShareManager.getPlatform(activity, PlatformTencent.class);
                    platformTencent.setPlatformActionListener(weakPlatformActionListener);
                    platformTencent.authorize();
                    AccountSdkLog.d("login: tencent ");
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_LONG).show();
                }
            } else if (AccountSdkPlatform.WECHAT.getValue().equals(loginPlatform.getValue())) {
                // 注意：以下代码请绝对不要修改！！！
                if (AccountSdkNetUtils.canNetworking(BaseApplication.getApplication())) {
                    PlatformWeixin platform = (PlatformWeixin) ShareManager.getPlatform(activity, PlatformWeixin.class);
                    platform.setPlatformActionListener(weakPlatformActionListener);
                    // WeChat requests an auth code instead of calling authorize; onStatus later
                    // reads that code back from WeixinStore and uses it as the access token.
                    platform.doAction(new PlatformWeixin.ParamsGetAuthCode());
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_LONG).show();
                }
            } else if (AccountSdkPlatform.SINA.getValue().equals(loginPlatform.getValue())) {
                boolean sinaIsInstalled = SnsUtil.installed(activity, "com.sina.weibo") == 1;
                if (!sinaIsInstalled) {
                    Toast.makeText(activity, getResources().getString(R.string.accountsdk_login_uninstalled_weibo), Toast.LENGTH_LONG).show();
                    return;
                }
                if (AccountSdkNetUtils.canNetworking(BaseApplication.getApplication())) {
                    PlatformSinaWeibo platform = (PlatformSinaWeibo) ShareManager.getPlatform(activity, PlatformSinaWeibo.class);
                    platform.setPlatformActionListener(weakPlatformActionListener);
                    platform.authorize();
                    AccountSdkLog.d("login: weibo ");
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_LONG).show();
                }
            } else if (AccountSdkPlatform.FACEBOOK.getValue().equals(loginPlatform.getValue())) {
            }
        }

        @Override
        public void onGoogleActivityResult(FragmentActivity activity, CommonWebView h5, AccountSdkPlatform loginPlatform, int requestCode, Intent data) {
        }
    }


    /**
     * Receives platform callbacks, rebuilds a PlatformToken from what the platform stored, and
     * hands it to the account SDK.
     */
    private static class WeakPlatformActionListener extends PlatformActionListener {

        private WeakReference<Activity> activityWeakReference;
        private WeakReference<CommonWebView> webViewWeakReference;
        AccountSdkPlatform platform;
        int accountAction;

        public WeakPlatformActionListener(Activity activity, CommonWebView h5, AccountSdkPlatform platform, int accountAction) {
            activityWeakReference = new WeakReference<>(activity);
            webViewWeakReference = new WeakReference<>(h5);
            this.platform = platform;
            this.accountAction = accountAction;
        }

        @Override
        public void onStatus(Platform platform, int status, ResultMsg msg, Object... payload) {
            AccountSdkLog.d("login: onStatus");
            // Platforms are told apart by simple class name. A completed login calls platformLogin
            // when no web view is held, or onPlatformAuthorise with the saved accountAction when
            // the login came from a web page.
            if (platform.getClass().getSimpleName().equals(PlatformWeixin.class.getSimpleName())) {
                // 3008：授权完成
                if (status == 3008 && msg.getResultCode() == 0) {
                    AccountSdkLog.d("login: weichat get token ");
                    Activity activity = activityWeakReference.get();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    CommonWebView h5 = webViewWeakReference.get();
                    PlatformToken token = new PlatformToken();
                    token.setAccessToken(WeixinStore.getAuthCode(activity));
                    if (h5 == null) {
                        // The cast holds because the activity came in as a FragmentActivity
                        // through onPlatformLogin.
                        MTAccount.platformLogin((FragmentActivity) activity, token, AccountSdkPlatform.WECHAT);
                    } else {
                        MTAccount.onPlatformAuthorise(activity, h5, token, AccountSdkPlatform.WECHAT, accountAction);
                    }
                }
            } else if (platform.getClass().getSimpleName().equals(PlatformSinaWeibo.class.getSimpleName())) {
                // ACTION_LOGIN：操作完成
                if (status == Platform.ACTION_LOGIN) {
                    // Only result code 0 continues; the listed error codes and any other code end
                    // without feedback from this listener.
                    int errorResult = msg.getResultCode();
                    switch (errorResult) {
                        case -1003:// 用户未登录新浪帐号(参见:ErrorResult)
                            break;
                        case -1002:// 用户未安装客户端或客户端版本过低(参见:ErrorResult)
                            break;
                        case 0:
                            Activity activity = activityWeakReference.get();
                            CommonWebView h5 = webViewWeakReference.get();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            PlatformToken token = new PlatformToken();
                            // Weibo supplies an access and a refresh token, while the QQ branch
                            // below supplies an access token and an expiry time.
                            String accessToken = SinaWeiboStore.readToken(activity);
                            String refreshToken = SinaWeiboStore.readRefreshToken(activity);
                            token.setAccessToken(accessToken);
                            token.setRefreshToken(refreshToken);
                            AccountSdkLog.d("accessToken:" + accessToken);
                            if (h5 == null) {
                                MTAccount.platformLogin((FragmentActivity) activity, token, AccountSdkPlatform.SINA);
                            } else {
                                MTAccount.onPlatformAuthorise(activity, h5, token, AccountSdkPlatform.SINA, accountAction);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (platform.getClass().getSimpleName().equals(PlatformTencent.class.getSimpleName())) {
                if (status == Platform.ACTION_LOGIN) {
                    int errorResult = msg.getResultCode();
                    switch (errorResult) {
                        case -1003:// 用户未安装QQ客户端(参见:ErrorResult)
                            break;
                        case 0:
                            Activity activity = activityWeakReference.get();
                            CommonWebView h5 = webViewWeakReference.get();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            PlatformToken token = new PlatformToken();
                            String accessToken = TencentStore.readToken(activity);
                            String expirestime = TencentStore.readExpiresTime(activity);
                            token.setAccessToken(accessToken);
                            token.setExpiresIn(expirestime);
                            if (h5 == null) {
                                MTAccount.platformLogin((FragmentActivity) activity, token, AccountSdkPlatform.QQ);
                            } else {
                                MTAccount.onPlatformAuthorise(activity, h5, token, AccountSdkPlatform.QQ, accountAction);
                            }
                            break;
                    }
                }
            }
        }


        @Override
        public void onActionProgress(Platform platform, int status, int progress) {
            AccountSdkLog.d("login: progress" + progress);
        }
    }

    /**
     * Fixed uploader settings: the test-environment switch off, the key "skindoctor" to match
     * imInit, and logging on.
     */
    public class MtUploadConfigFactory extends AbsMtUploadConfigFactory {
        @Override
        public boolean getRunEnvIsTest() {
            return false;
        }

        @Override
        public String getDefaultUploadKey() {
            return "skindoctor";
        }

        @Override
        public boolean getEnableLogger() {
            return true;
        }
    }
}
