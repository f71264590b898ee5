/*
 * Runs the client side of a push-notification SDK through one lazily built singleton. Public
 * notify* methods check their input on the caller's thread and then post numbered messages to a
 * Handler on the pushkit worker looper, where handleMessage passes them to PushHelper,
 * LightPusher, AppWakener, PushChannelProxy and the listener. For token upload,
 * MeituPush.isCombine() picks single or combined mode. The method compares stored, pending and
 * last-sent TokenInfo values and posts MSG_COMBINE_or_UPLOAD only when a token is new, and a
 * successful request clears needLaunchBind. initContext must run before instance(), and the
 * constructor creates the handler that later methods read directly from the field.
 */
package com.renvozo.pushkit;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;
import android.util.SparseArray;

import com.renvozo.hubble.Hubble;
import com.renvozo.hubble.handler.BuildConnectionListener;
import com.renvozo.library.optimus.log.Dog;
import com.renvozo.pushkit.listener.PushkitListener;
import com.renvozo.pushkit.map.MatchMaker;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.trace.TracePool;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.OkHttpClient;

import org.json.JSONArray;

@SuppressWarnings("WeakerAccess")
public class MeituPushControl implements Handler.Callback {

    static boolean isAppForeground = false;

    /**
     * Volatile so that the double-checked locking in instance() never hands out a reference to a
     * partly constructed object.
     */
    private static volatile MeituPushControl instance;

    /**
     * These codes are the msg.what values that handleMessage switches on, so each one must stay
     * distinct.
     */
    public static final int MSG_INIT = 1;
    public static final int MSG_COMBINE_or_UPLOAD = 2;
    public static final int MSG_REQUEST_STRATEGY = 3;
    public static final int MSG_RELEASE_LAZY_INIT = 4;
    public static final int MSG_CLICKED_MSG = 5;
    public static final int MSG_RECEIVED_MSG = 6;
    public static final int MSG_CHECK_BIND_ALIAS = 7;
    public static final int MSG_CHECK_unBIND_ALIAS = 8;
    public static final int MSG_SEND_LIGHT_PUSH = 9;
    public static final int MSG_SHOW_LIGHT_PUSH = 10;
    public static final int MSG_MONITOR_PKGS = 11;
    public static final int MSG_PACKAGE_ACTION = 12;
    public static final int MSG_REPORT_UNINSTALL = 13;
    public static final int MSG_APP_GROUND_CHANGED = 14;
    public static final int MSG_BRING_BACK_2_LIFE = 15;
    public static final int MSG_BEEN_WAKE_COUNT = 16;
    public static final int MSG_SELF_WAKE_COUNT = 17;
    public static final int MSG_APP_START = 18;
    public static final int MSG_APP_LIVE_GOING = 19;
    public static final int MSG_FIND_CLEAR_OLD_TOKEN = 20;

    private LightPusher lightPusher;
    private ApkMonitor apkMonitor;
    private WakeAppExceptionInterface wakeExceptionInterface;
    private AppWakener appWakener;
    /**
     * Created once in getHandler under the class lock. Volatile so that the unlocked null check
     * there sees the published Handler.
     */
    private volatile Handler handler;
    /**
     * Created on first use inside the synchronized isOnlyMessageId, so every caller shares one
     * instance.
     */
    private DiskOnlyID onlyID;
    private OkHttpClient okClient;
    /**
     * Holds the TokenInfo last queued for upload, keyed by push channel id, and is used to drop
     * repeat uploads. Access goes through synchronized methods on this object.
     */
    private final SparseArray<TokenInfo> sparseArray = new SparseArray<>();
    private final PushChannelProxy mPushChannelProxy;
    /**
     * Holds the result of the last MSG_REQUEST_STRATEGY run on the worker. Once it is true,
     * notifyRequestStrategy posts nothing more and notifyNeedUploadToken uploads only when the
     * reupload flag is set.
     */
    private boolean hasRequestStrategy = false;
    /**
     * Starts true, so the first token notification after launch is uploaded even when nothing
     * changed. handleMessage sets it to the negation of the request's success, which means a
     * failed request keeps it true and the next notification tries again.
     */
    private boolean needLaunchBind = true;
    /**
     * Defaults to NONE so that listener calls never hit null when the MatchMaker lookup fails.
     */
    private PushkitListener listener = PushkitListener.NONE;
    /**
     * Non-null from the moment registerReceiver schedules registration until turnOffPush
     * unregisters the receiver.
     */
    private InnerReceiver innerReceiver;

    /**
     * The context must be the Application object itself, because the constructor casts it to
     * Application to register lifecycle callbacks. It is stored before instance() runs because
     * instance() refuses to construct without it.
     */
    public static void initContext(Context context) {
        if (context == null) {
            throw new AndroidRuntimeException("applicationContext is null");
        }
        PushkitConst.applicationContext = context;
        instance();
    }

    /**
     * Double-checked locking: the unlocked read handles the usual case, and the check inside the
     * class lock makes sure only one instance is built.
     */
    public static MeituPushControl instance() {
        if (instance == null) {
            synchronized (MeituPushControl.class) {
                if (instance == null) {
                    if (PushkitConst.applicationContext == null) {
                        throw new AndroidRuntimeException("Must init PushkitConst.applicationContext when Application.onCreate() first.");
                    }

                    instance = new MeituPushControl(PushkitConst.applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * The order here matters. The context is stored before anything reads it, and getHandler()
     * creates the worker Handler, queues MSG_APP_START and starts the 30-second live tick before
     * the 2-second MSG_BRING_BACK_2_LIFE is queued.
     */
    private MeituPushControl(Context context) {
        PushkitConst.applicationContext = context.getApplicationContext();
        ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleCallback(this));
        initPushkitListener();
        mPushChannelProxy = new PushChannelProxy();

        getHandler().sendEmptyMessageDelayed(MeituPushControl.MSG_BRING_BACK_2_LIFE, 2000L);
    }

    /**
     * MatchMaker may fail when no listener is integrated. Every Throwable is swallowed, so the
     * NONE default stays in place.
     */
    private void initPushkitListener() {
        try {
            listener = MatchMaker.getPushkitListener();
        } catch (Throwable e) {
            PushkitUtil.log().d("no pushkit.action.PushkitListener");
        }
    }

    /**
     * Uses the same class lock as instance(). When it is called from the constructor, that lock is
     * already held, and re-entering it is allowed. Only the call that creates the Handler queues
     * MSG_APP_START and the first MSG_APP_LIVE_GOING. The handler for that message then re-posts
     * itself, so the tick repeats every 30000 ms.
     */
    public Handler getHandler() {
        if (handler == null) {
            synchronized (MeituPushControl.class) {
                if (handler == null) {
                    handler = new Handler(PushkitConst.threadPushkit().getLooper(), this);
                    handler.sendEmptyMessage(MSG_APP_START);
                    handler.sendEmptyMessageDelayed(MSG_APP_LIVE_GOING, 30000L);
                }
            }
        }
        return handler;
    }

    /**
     * 判断该消息标识是否第一次出现。
     */
    public synchronized boolean isOnlyMessageId(String way) {
        // An empty id cannot be checked for duplicates, so the method returns true and the caller
        // handles the message every time.
        if (TextUtils.isEmpty(way)) {
            // 没有ID，都调用
            return true;
        }

        if (onlyID == null) {
            onlyID = new DiskOnlyID("MeituPushControl");
        }
        // DiskOnlyID.isOnly decides whether the id has been seen before. The instance is keyed by
        // the name "MeituPushControl".
        return onlyID.isOnly(way, PushkitConst.applicationContext);
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_INIT:
                    // arg1 equal to 1 means debug, as notifyInit encodes it. An obj that is not an
                    // InitOptions is ignored without running init.
                    if (msg.obj instanceof InitOptions) {
                        init((InitOptions) msg.obj, msg.arg1 == 1);
                    }
                    break;
                case MSG_COMBINE_or_UPLOAD:
                    @SuppressWarnings("unchecked")
                    Pair<TokenInfo, TokenInfo> pair = (Pair<TokenInfo, TokenInfo>) msg.obj;
                    TokenInfo tokenInfoMain = pair.first;
                    TokenInfo tokenInfoManu = pair.second;
                    // With both tokens present, a combine request is sent. With only the main
                    // token, a single upload is sent. If the main token is null, nothing is sent
                    // and needLaunchBind keeps its value.
                    if (tokenInfoMain != null && tokenInfoManu != null) {
                        needLaunchBind = !PushHelper.requestCombineTokenImpl(tokenInfoMain, tokenInfoManu);
                    } else if (tokenInfoMain != null) {
                        needLaunchBind = !PushHelper.requestUploadTokenImpl(tokenInfoMain);
                    }
                    break;
                case MSG_REQUEST_STRATEGY:
                    // The flag records whether the strategy request succeeded. After a failure,
                    // notifyRequestStrategy can post this message again.
                    hasRequestStrategy = PushHelper.requestPushChannelImpl();
                    break;
                case MSG_RELEASE_LAZY_INIT:
                    PushChannel releaseChannel = (PushChannel) msg.obj;
                    mPushChannelProxy.releaseLazyInit4TurnOn(releaseChannel);
                    break;
                case MSG_CLICKED_MSG:
                    // checkShowLog runs first so that the log settings apply before the click is
                    // reported.
                    PushkitUtil.checkShowLog(PushkitConst.applicationContext);
                    @SuppressWarnings("unchecked")
                    Pair<PushInfo, PushChannel> pairMsg = (Pair<PushInfo, PushChannel>) msg.obj;
                    PushInfo pushInfo = pairMsg.first;
                    PushChannel channel = pairMsg.second;
                    PushHelper.requestMsgClicked(pushInfo, channel);
                    // The click is reported to the server first, and then to the listener with the
                    // channel's enum name and the push id.
                    listener.pushkitClickMsg(channel.name(), pushInfo.id);
                    break;
                case MSG_RECEIVED_MSG:
                    PushHelper.requestMsgReceivedAck((PushInfo) msg.obj);
                    break;
                case MSG_CHECK_BIND_ALIAS:
                    PushHelper.checkNeedBindAlias();
                    break;
                case MSG_CHECK_unBIND_ALIAS:
                    PushHelper.checkNeedUnbindAliases();
                    break;
                case MSG_SEND_LIGHT_PUSH:
                    // When PushHelper.isInGDPR is true, no light push is sent. The pair is not
                    // even read.
                    if (!PushHelper.isInGDPR(PushkitConst.applicationContext)) {
                        @SuppressWarnings("unchecked")
                        Pair<PushInfo, PushChannel> who = (Pair<PushInfo, PushChannel>) msg.obj;
                        getLightPusher().trySendLightPush(who);
                    } else {
                        PushkitUtil.log().d("isGDPR forbid lightPush");
                    }
                    break;
                case MSG_SHOW_LIGHT_PUSH:
                    // obj carries the light-push payload, which is read through toString(), and
                    // arg1 carries the int passed on as did.
                    String sLightPush = msg.obj.toString();
                    int did = msg.arg1;
                    getLightPusher().showLightPush(sLightPush, did);
                    break;
                case MSG_BEEN_WAKE_COUNT:
                    PushHelper.doBeenWakeCount(msg.obj.toString());
                    break;
                case MSG_SELF_WAKE_COUNT:
                    getAppWakener().doSelfWakeCount();
                    break;
                case MSG_APP_GROUND_CHANGED:
                    // obj must be a Boolean, because it is unboxed here. Any other type throws,
                    // and the exception goes to the catch below.
                    boolean isForeground = (Boolean) msg.obj;
                    getLightPusher().appGroundChanged(isForeground);
                    break;
                case MSG_BRING_BACK_2_LIFE:
                    getLightPusher().bringBack2Life();
                    break;
                case MSG_APP_START:
                    listener.appLiveStart(MeituPush.firstRealTime);
                    break;
                case MSG_APP_LIVE_GOING:
                    // The next tick is posted before the listener is called. If appLiveGoing
                    // throws, the exception is caught below and the 30-second chain still keeps
                    // going.
                    handler.sendEmptyMessageDelayed(MeituPushControl.MSG_APP_LIVE_GOING, 30000L);
                    listener.appLiveGoing();
                    break;
                case MSG_FIND_CLEAR_OLD_TOKEN:
                    if (msg.obj instanceof TokenInfo) {
                        findAndClearOldMTPushToken((TokenInfo) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // In debug the Throwable is rethrown and stops the worker looper. In release the
            // worker keeps running and only the listener is told.
            PushkitUtil.log().e("all handleMessage catch throwable", e);
            if (InnerConfig.config().isDebuggable()) {
                throw e;
            } else {
                listener.pushkitError("MeituPushControl", e);
            }
        }
        return true;
    }

    /**
     * Returns at once when there is no network or when MeituPush.isCombine() is -1, which means
     * the mode is not yet known. Otherwise notify is stored as a pending token, and the stored and
     * pending tokens are compared. An upload is queued through the private overload only when
     * something changed, the reupload flag is set, or nothing has been bound since launch.
     */
    public void notifyUploadToken(TokenInfo notify) {
        if (!PushkitUtil.checkNetConnection(PushkitConst.applicationContext)) {
            return;
        }

        int isCombine = MeituPush.isCombine();
        if (isCombine == -1) {
            return;
        }
        InnerConfig.config().setPendingTokenInfo(notify);
        // In single mode, a manufacturer token arriving while an MT_PUSH token exists (stored, or
        // else pending) switches this call to combined mode. For example, single MT_PUSH plus a
        // manufacturer notify records the manufacturer's channel id as the combine channel, sets
        // isCombine to 1 and takes the branch below.
        if (isCombine == 0 && PushChannel.isManufactor(notify)) {
            TokenInfo mtToken = InnerConfig.config().getTokenInfo(PushChannel.MT_PUSH);
            if (mtToken == null) {
                mtToken = InnerConfig.config().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
            }
            if (PushChannel.isMeitu(mtToken)) {// 必须保证美图的Token成功 && 目前是单推单才做此动作
                InnerConfig.config().setCombineChannelId(notify.pushChannel.getPushChannelId());
                isCombine = 1;
                PushkitUtil.log().d("switch single meitu to combine. notify is manu.");
            }
        }

        // The persisted reupload flag is read once here. The branches below can switch it on but
        // never clear it.
        boolean reUpload = InnerConfig.config().isReuploadFlag();

        if (isCombine == 1) {// combine
            // For each side, the stored token is kept unless the pending token differs from it,
            // and then the pending one is used for the request.
            TokenInfo reqTokenInfoMain = InnerConfig.config().getTokenInfo(PushChannel.MT_PUSH);
            TokenInfo reqTokenInfoManu = InnerConfig.config().getCombineTokenInfo();

            TokenInfo tokenNewMain = InnerConfig.config().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
            TokenInfo tokenNewManu = InnerConfig.config().getPendingTokenInfo(InnerConfig.config().getCombineChannelId());

            boolean diffMain = TokenInfo.isDiff(reqTokenInfoMain, tokenNewMain);
            boolean diffManu = TokenInfo.isDiff(reqTokenInfoManu, tokenNewManu);

            if (diffMain) {
                reqTokenInfoMain = tokenNewMain;
            }

            if (diffManu) {
                reqTokenInfoManu = tokenNewManu;
            }

            // The action name carries the PUSH_KIT_APP_ID meta-data value. The explicit class and
            // package send the broadcast only to InnerReceiver in this app, and FLAG_IMMUTABLE is
            // added from API 23.
            String aName = "action.token.timeout." + PushkitUtil.getMetaDataString(PushkitConst.applicationContext, "PUSH_KIT_APP_ID");
            Intent aIntent = new Intent(aName);
            aIntent.setClassName(PushkitConst.applicationContext, InnerReceiver.class.getName());
            aIntent.setPackage(PushkitConst.applicationContext.getPackageName());
            PendingIntent aPendingIntent = null;
            try {
                // The same request code 0, the same intent and FLAG_UPDATE_CURRENT let the later
                // cancelAlarmSchedule call match the alarm armed in an earlier call.
                aPendingIntent = PendingIntent.getBroadcast(PushkitConst.applicationContext, 0, aIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
            } catch (Throwable e) {
                PushkitUtil.log().e("getBroadcast errors", e);
            }
            // If the PendingIntent cannot be built, no alarm is set and nothing is uploaded.
            if (aPendingIntent == null) {
                return;
            }

            // When either side is still missing, a 15000 ms alarm is armed to deliver the timeout
            // broadcast, and the method returns without uploading.
            if (reqTokenInfoManu == null || reqTokenInfoMain == null) {
                PushkitUtil.setAlarmSchedule(PushkitConst.applicationContext, aPendingIntent, 15000L);
                PushkitUtil.log().e("setAlarmForTimeout, return");
                return;
            }

            // The combine partner has to be a manufacturer token. Otherwise nothing is uploaded,
            // and the timeout alarm is left armed.
            if (!PushChannel.isManufactor(reqTokenInfoManu)) {
                PushkitUtil.log().e("notifyUploadToken return. reqTokenInfoManu is NOT manu. " + reqTokenInfoManu);
                return;
            }

            // Both sides are present now, so the pending timeout alarm is cancelled.
            PushkitUtil.cancelAlarmSchedule(PushkitConst.applicationContext, aPendingIntent);
            PushkitUtil.log().d("notifyUploadToken cancelAlarmForTimeout");

            // A changed token sets the persistent reupload flag, so the upload is retried later
            // until the flag is cleared.
            boolean isDiff = (diffMain || diffManu);
            if (isDiff) {
                InnerConfig.config().setReuploadFlag(true);
                reUpload = true;
            }

            // Any one of these reasons is enough. The private overload still drops the call when
            // both tokens match what was last queued.
            boolean combine = (isDiff || reUpload || needLaunchBind);
            PushkitUtil.log().d("notifyUploadToken combine:" + combine + ", isReupload=" + reUpload + " isDiff=" + isDiff
                    + " diffMain=" + diffMain + " diffManu=" + diffManu + " needLaunchBind=" + needLaunchBind);

            if (combine) {
                notifyUploadToken(reqTokenInfoMain, reqTokenInfoManu);
            }

        } else if (isCombine == 0) {// singlePush

            // Single mode compares the stored single-channel token with the notified one.
            TokenInfo reqTokenInfo = InnerConfig.config().getSingleTokenInfo();
            boolean isDiff = TokenInfo.isDiff(reqTokenInfo, notify);
            if (isDiff) {
                InnerConfig.config().setReuploadFlag(true);
                reUpload = true;
            }

            // When nothing changed, the stored token is sent instead of the notified one.
            if (!isDiff) {
                notify = reqTokenInfo;
            }

            boolean combine = (isDiff || reUpload || needLaunchBind);
            PushkitUtil.log().d("notifyUploadToken single:" + combine + ", isReupload=" + reUpload + " isDiff=" + isDiff + " needLaunchBind=" + needLaunchBind);

            if (combine) {
                notifyUploadToken(notify, null);
            }
        }
    }

    /**
     * Returns false for null and leaves the cache unchanged. Otherwise it compares the token with
     * the one last queued for the same channel id and stores the new one only when they differ.
     * For example, queuing token A for a channel twice gives true and then false. The cache is
     * updated before any request succeeds, and clearTokenCache resets it.
     */
    private synchronized boolean isUploadDiffTokenInfo(TokenInfo notifyTokenInfo) {
        if (notifyTokenInfo == null) {
            return false;
        }
        int pushId = notifyTokenInfo.pushChannel.getPushChannelId();
        TokenInfo old = sparseArray.get(pushId);
        boolean needReqReg = TokenInfo.isDiff(old, notifyTokenInfo);
        if (needReqReg) {
            sparseArray.put(pushId, notifyTokenInfo);
        }
        return needReqReg;
    }

    /**
     * Both isUploadDiffTokenInfo calls run before their results are combined, so the cache for
     * each side is updated even when the first side already differs. A null manufactor is skipped,
     * which makes this a single-token upload.
     */
    private void notifyUploadToken(TokenInfo main, TokenInfo manufactor) {
        boolean isDiffMain = isUploadDiffTokenInfo(main);
        boolean isDiffManu = isUploadDiffTokenInfo(manufactor);
        boolean notifyUploadToken = (isDiffMain || isDiffManu);
        PushkitUtil.log().d("notifyUploadToken=" + notifyUploadToken + ", main=" + isDiffMain + " manu=" + isDiffManu);
        // The message is posted through the handler field, which the constructor has already
        // created.
        if (notifyUploadToken) {
            Message msg = Message.obtain();
            msg.what = MeituPushControl.MSG_COMBINE_or_UPLOAD;
            msg.obj = new Pair<>(main, manufactor);
            handler.sendMessage(msg);
        }
    }

    /**
     * Acts only in combined mode. When both tokens have arrived, there is nothing to time out.
     * When the MT_PUSH token is missing or belongs to another channel, the method stops. Otherwise
     * the MT_PUSH token is alone, so the SDK falls back to single mode on MT_PUSH and sends that
     * token through the public notifyUploadToken.
     */
    public void checkTokenTimeout() {
        int isCombine = MeituPush.isCombine();
        if (isCombine != 1) {
            PushkitUtil.log().e("checkTokenTimeout return. combine=" + isCombine);
            return;
        }

        // The stored MT_PUSH token is preferred, and the pending one is the fallback, matching the
        // lookup in notifyUploadToken.
        TokenInfo mtTokenInfo = InnerConfig.config().getTokenInfo(PushChannel.MT_PUSH);
        if (null == mtTokenInfo) {
            mtTokenInfo = InnerConfig.config().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
        }
        TokenInfo channelTokenInfo = InnerConfig.config().getCombineTokenInfo();

        if (mtTokenInfo != null && channelTokenInfo != null) {
            PushkitUtil.log().e("checkTokenTimeout return. token main and manu ok.");
            return;
        }

        if (mtTokenInfo == null || mtTokenInfo.pushChannel == null) {
            PushkitUtil.log().e("checkTokenTimeout return. mtTokenInfo null.");
            return;
        }
        if (mtTokenInfo.pushChannel.getPushChannelId() != PushChannel.MT_PUSH.getPushChannelId()) {
            PushkitUtil.log().e("checkTokenTimeout return. not mtTokenInfo, " + mtTokenInfo.pushChannel.getPushChannelId());
            return;
        }

        TracePool.traceMessage("Timeout_MTPush");
        PushkitUtil.log().d("checkTokenTimeout, setCombine false, switch to single");
        // The single channel is recorded before notifyUploadToken runs, because that method reads
        // the mode and the single token from InnerConfig.
        InnerConfig.config().setSingleChannelId(PushChannel.MT_PUSH.getPushChannelId());

        notifyUploadToken(mtTokenInfo);
    }

    /**
     * When tokens are not ready, this restarts the configured channels instead of uploading.
     * Otherwise it uploads only when the reupload flag is set or no strategy request has succeeded
     * yet. It refreshes the language first and passes a null notify, so only stored and pending
     * tokens are compared.
     */
    public void notifyNeedUploadToken() {
        if (!InnerConfig.config().isTokenReady()) {
            PushkitUtil.log().e("notifyNeedUploadToken() goto turnOnPush. isTokenReady false.");
            switchPushChannel(InnerConfig.getPushChannel());
            return;
        }
        if (InnerConfig.config().isReuploadFlag() || !hasRequestStrategy) {
            InnerConfig.config().setLang(getAppLang(PushkitConst.applicationContext));
            notifyUploadToken(null);
        } else {
            PushkitUtil.log().e("notifyNeedUploadToken return. hasRequestStrategy true.");
        }
    }

    /**
     * Runs init on the worker thread. arg1 encodes isDebug as 1 or 0, and handleMessage decodes
     * it.
     */
    public void notifyInit(InitOptions op, boolean isDebug) {
        Message msg = Message.obtain();
        msg.what = MSG_INIT;
        msg.arg1 = isDebug ? 1 : 0;
        msg.obj = op;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the worker through MSG_INIT and returns early when the pushkit app id meta-data is
     * empty. Any Throwable is rethrown only when MeituPush.isOpenTest is set, otherwise it is
     * logged. The steps after the options (channel array, versions, GDPR limits, strategy request,
     * self-wake, receiver) run even when options is null.
     */
    public void init(InitOptions options, boolean isDebug) {
        try {
            if (TextUtils.isEmpty(PushkitUtil.getPushkitAppID(PushkitConst.applicationContext))) {
                PushkitUtil.log().e("PushkitAppId is null");
                return;
            }
            if (PushkitConst.applicationContext != null) {

                // The debug flag selects the base URLs used in requestStrategyAfterInit. Switching
                // it sets the reupload flag so that the token is sent again.
                if (isDebug != InnerConfig.config().isDebuggable()) {
                    InnerConfig.config().setReuploadFlag(true);
                }
                InnerConfig.config().setDebuggable(isDebug);

                int startHour = -1;
                int endHour = -1;

                if (options != null) {
                    if (options.getShowLog()) {
                        Dog.addDoggy(PushkitUtil.log());
                    } else {
                        Dog.removeDoggy(PushkitUtil.log());
                    }
                    InnerConfig.config().setShowLog(options.getShowLog());
                    if (!TextUtils.isEmpty(options.getFlavor())) {
                        InnerConfig.config().setFlavor(options.getFlavor());
                    }
                    // A uid of 0 and empty strings count as not set and leave the previously saved
                    // values in place.
                    if (options.getUid() != 0) {
                        InnerConfig.config().setUid(options.getUid());
                    }
                    String gid = options.getGID();
                    if (!TextUtils.isEmpty(gid)) {
                        InnerConfig.config().setGID(gid);
                    }
                    if (!TextUtils.isEmpty(options.getCountry())) {
                        InnerConfig.config().setCountry(options.getCountry());
                    }

                    if (!TextUtils.isEmpty(options.getAppLang())) {
                        InnerConfig.config().setAppLang(options.getAppLang());
                    }

                    startHour = options.getStartHour();
                    endHour = options.getEndHour();
                    // The window is stored only when 0 <= start < end < 48. For example, 8 and 22
                    // are stored, while 22 and 6 are rejected because the start is not below the
                    // end.
                    if (startHour >= 0 && startHour < endHour && endHour < 48) {
                        InnerConfig.config().setEnableNotificationHours(startHour, endHour);
                    } else {
                        PushkitUtil.log().d("invalid params, startHour=" + startHour + " endHour=" + endHour);
                    }
                    // 是否静音
                    int silent = OSUtil.getSilent(PushkitConst.applicationContext);
                    InnerConfig.config().setSilent(silent);

                    InnerConfig.config().setUseHttpSig(options.isUseHttpSig());

                    // 是否启用极光
                    boolean enableJG = options.isUseJPush();
                    InnerConfig.config().setUseJPush(enableJG);

                    InnerConfig.config().setNotificationPermission(options.isAppAllowSelfWake());

                    // The lazy-init channel list is handed to the proxy, and MSG_RELEASE_LAZY_INIT
                    // later releases entries from it.
                    mPushChannelProxy.initLazyInitList(options.getLazyInitList());
                }

                String arrayString = findAllPushChannels();
                InnerConfig.config().setChannelArray(arrayString);

                // Used only for the log line. When options is null, both hours stay -1 and only a
                // space is printed.
                String startEnd = (startHour != -1 && endHour != -1) ? (startHour + ":" + endHour + " ") : " ";
                PushkitUtil.log().d("Client Channel Array:" + arrayString + " SDK=" + InnerConfig.SDK_VERSION + (isDebug ? "(debug) " : " ")
                        + startEnd + PushkitConst.applicationContext.getPackageName() + "=" + android.os.Process.myPid()
                );

                String appVersion = PushkitUtil.getVersionName(PushkitConst.applicationContext);
                InnerConfig.config().setVersion(appVersion);

                String osVersion = PushkitUtil.getOSVersion();
                InnerConfig.config().setOsVersion(osVersion);

                // Under GDPR, both wake types 2 and 1 are forbidden, the same codes
                // WakeAppExceptionInterface passes to forbidWakeOtherApp.
                if (PushHelper.isInGDPR(PushkitConst.applicationContext)) {
                    InnerConfig.config().forbidWakeOtherApp(2);
                    InnerConfig.config().forbidWakeOtherApp(1);
                    PushkitUtil.log().d("isGDPR forbid activity&service wake.");
                }

                // The strategy request is queued before self-wake and receiver registration. The
                // receiver is registered only once, because registerReceiver returns when one is
                // already set.
                requestStrategyAfterInit();

                getAppWakener().delaySelfWakeMessage();

                registerReceiver();
            }// init
        } catch (Throwable e) {
            if (MeituPush.isOpenTest) {
                throw e;
            } else {
                PushkitUtil.log().e("MeituPush init failed", e);
            }
        }
    }

    /**
     * @return 已集成的通道ID组成的JSON数组
     */
    public static String findAllPushChannels() {
        // Tries every id from the XIAO_MI id to the VIVO id inclusive, skipping the APNS id, and
        // loads the class "com.renvozo.library.pushkit.PushChannel" + id. Each id whose class
        // loads is added. For example, if the range were 1 to 8 and only the classes for 1 and 5
        // loaded, the result would be "[1,5]". Every missing class is logged, not thrown.
        JSONArray jsonArray = new JSONArray();

        for (int i = PushChannel.XIAO_MI.getPushChannelId(), max = PushChannel.VIVO.getPushChannelId(); i <= max; i++) {
            if (i == PushChannel.APNS.getPushChannelId()) {
                continue;
            }
            String className = "com.renvozo.library.pushkit.PushChannel" + i;
            try {
                Class.forName(className);
                jsonArray.put(i);
            } catch (Throwable e) {
                PushkitUtil.log().e("can't find " + className);
            }
        }

        return jsonArray.toString();
    }

    /**
     * Without Hubble support or an HTTP client, the strategy is requested at once. Otherwise
     * Hubble first builds connections to the pushkit and MT push base URLs, and the strategy
     * request is posted from the callback.
     */
    private void requestStrategyAfterInit() {

        if (!OSUtil.isHubbleSupport()) {
            handler.sendEmptyMessage(MSG_REQUEST_STRATEGY);
            return;
        }

        OkHttpClient client = okHttpClient();
        if (client == null) {
            handler.sendEmptyMessage(MSG_REQUEST_STRATEGY);
            return;
        }
        final boolean debuggable = InnerConfig.config().isDebuggable();
        final String baseUrlPushkit = PushkitConst.getPushkitBaseUrl(debuggable);
        final String baseUrlMTPush = PushkitConst.getMTPushBaseUrl(debuggable);

        Hubble.buildConnection(client, new BuildConnectionListener() {
            @Override
            public void onEnd(boolean isSuccess, String url, Throwable e) {
                // The request is posted only for the callback whose url is a prefix of the pushkit
                // base URL, whether or not it succeeded. The callback for the MT push URL alone
                // does not trigger it.
                if (baseUrlPushkit.startsWith(url)) {
                    handler.sendEmptyMessage(MSG_REQUEST_STRATEGY);
                }
            }
        }, new String[]{baseUrlPushkit, baseUrlMTPush});
    }

    /**
     * 初始化极光
     */
    public void jiGuangInit() {
        try {
            // Looks up a static launch(Context, Boolean) by reflection. The autoboxed debug flag
            // matches the Boolean parameter. Any Exception, including an absent class, is ignored.
            @SuppressWarnings("unchecked") Class shellClazz = Class.forName("com.renvozo.library.jpush.JiGuangShell");
            Method methodReflect = shellClazz.getMethod("launch", Context.class, Boolean.class);
            methodReflect.invoke(null, PushkitConst.applicationContext, InnerConfig.config().isDebuggable());
        } catch (Exception ignored) {
            // 用户未加入JPush 不需要处理
        }
    }

    /**
     * @param channels 最多可以同时支持两个PushChannel,[厂商,美图].
     */
    public void switchPushChannel(PushChannel[] channels) {
        // One channel means single mode. Two channels must be exactly one MT_PUSH and one other
        // channel, which gives combined mode. Null entries are skipped, so [null, MT_PUSH] leaves
        // mainChannel null and the method returns. More than two channels are rejected. Every
        // accepted input turns off all the other channels first and then turns these on.
        if (null == channels || channels.length == 0) {
            PushkitUtil.log().e("No PushChannel to switch");
            return;
        }
        PushChannel[] turnOnChannel;
        PushChannel oldSingleChannel, mainChannel;
        if (channels.length == 1) {
            mainChannel = channels[0];
            oldSingleChannel = null;
        } else if (channels.length == 2) {
            mainChannel = null;
            oldSingleChannel = null;
            // If neither entry is MT_PUSH, the later one overwrites mainChannel while
            // oldSingleChannel stays null, and the check below rejects the pair.
            for (int i = 0; i < channels.length; i++) {
                PushChannel channel = channels[i];
                if (channel == null) {// PushChannel null check
                    PushkitUtil.log().e("channel is null.continue.i=" + i);
                    continue;// 避免NPE
                }
                if (channel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()) {
                    oldSingleChannel = channel;
                } else {
                    mainChannel = channel;
                }
            }
            if (oldSingleChannel == null) {// 两条路由只允许一个美图单推
                PushkitUtil.log().e("arrChannel.length=2 but no MT_PUSH,return.");
                return;
            }

            if (mainChannel == null) {// 两条路由只允许一个美图单推
                PushkitUtil.log().e("arrChannel.length=2 but both are MT_PUSH,return.");
                return;
            }
        } else {
            PushkitUtil.log().e("PushChannel.length > 2, return.");
            return;
        }

        if (oldSingleChannel == null) {
            TokenInfo tokenInfoOld = MeituPush.getTokenInfo();
            // The previous channel is read only for the log. NONE stands in when no token exists
            // yet.
            PushChannel pushOld = tokenInfoOld != null ? tokenInfoOld.pushChannel : PushChannel.NONE;
            turnOnChannel = new PushChannel[]{mainChannel};
            PushkitUtil.log().d("switch single, switch channel from " + pushOld + " to channel " + mainChannel);
        } else {
            PushkitUtil.log().d("switch combine, channel[" + mainChannel.name() + ",MT_PUSH]");
            // In combined mode, MT_PUSH is listed first, ahead of the manufacturer channel.
            turnOnChannel = new PushChannel[]{oldSingleChannel, mainChannel};
        }

        // In single mode the NONE id is passed, so turnOffAllPush keeps only mainChannel running.
        int oldChannelId = oldSingleChannel == null ? PushChannel.NONE.getPushChannelId() : oldSingleChannel.getPushChannelId();
        turnOffAllPush(mainChannel.getPushChannelId(), oldChannelId);
        turnOnPush(turnOnChannel);
    }

    /**
     * 关闭除开当前的PushChannel及老的单推
     *
     * @param channelId    当前PushChannel
     * @param oldChannelId 当前老的单推
     * @see MeituPushControl#switchPushChannel(PushChannel[])
     */
    public void turnOffAllPush(final int channelId, final int oldChannelId) {

        // Covers eight channels, and APNS is not one of them. A channel is skipped when its id is
        // NONE, the current channel or the kept old single channel. A channel whose class the
        // proxy cannot supply, for example one not integrated, is skipped too.
        final int[] turnOffChannelArr = new int[]{
                PushChannel.GE_TUI.getPushChannelId(),
                PushChannel.XIAO_MI.getPushChannelId(),
                PushChannel.FCM.getPushChannelId(),
                PushChannel.MT_PUSH.getPushChannelId(),
                PushChannel.HUA_WEI.getPushChannelId(),
                PushChannel.MEI_ZU.getPushChannelId(),
                PushChannel.OPPO.getPushChannelId(),
                PushChannel.VIVO.getPushChannelId(),
        };

        Class cls;
        for (int tempId : turnOffChannelArr) {
            if (tempId != PushChannel.NONE.getPushChannelId() && tempId != channelId && tempId != oldChannelId) {
                cls = null;
                if (null != mPushChannelProxy) {
                    cls = mPushChannelProxy.getPushChannelClass(tempId);
                }
                if (cls != null) {
                    PushChannelProxy.reflectTurnOffPush(cls);
                }
            }
        }
    }

    /**
     * init must come before turnOnPush on the same array. An Exception is logged, but other
     * Throwables propagate.
     */
    public void turnOnPush(PushChannel[] channels) {
        try {
            if (null != mPushChannelProxy) {
                mPushChannelProxy.init(channels);
                mPushChannelProxy.turnOnPush(channels);
            }
        } catch (Exception e) {
            PushkitUtil.log().e(e);
        }
    }

    /**
     * The receiver is registered at most once until turnOffPush clears it. Registration is posted
     * to the main looper, and happens only on API 24 and above.
     */
    private void registerReceiver() {
        if (innerReceiver != null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The field is set before the post, so a second call made before the main thread runs
            // the registration still returns early.
            innerReceiver = new InnerReceiver();
            Handler handlerMain = new Handler(Looper.getMainLooper());
            handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    PushkitConst.applicationContext.registerReceiver(innerReceiver, filter);
                    PushkitUtil.log().d("pushkit register CONNECTIVITY_ACTION " + android.os.Build.VERSION.SDK_INT);
                }
            });
        }
    }

    /**
     * The proxy turns the channels off first. The connectivity receiver is then unregistered, and
     * the field is cleared so a later init can register it again.
     */
    public void turnOffPush(PushChannel[] channels) {
        try {
            if (null != mPushChannelProxy) {
                mPushChannelProxy.turnOffPush(channels);
            }
        } catch (Exception e) {
            PushkitUtil.log().e(e);
        }

        if (innerReceiver != null) {
            PushkitConst.applicationContext.unregisterReceiver(innerReceiver);
            PushkitUtil.log().d("pushkit unregister CONNECTIVITY_ACTION");
            innerReceiver = null;
        }
    }

    public void clearNotification() {
        try {
            if (null != mPushChannelProxy) {
                mPushChannelProxy.clearNotification();
            }
        } catch (Exception e) {
            PushkitUtil.log().e("clear notification failed" + e.getMessage());
        }
    }

    /**
     * 客户端是否需要主动显示业务相关通知，美图通知开关
     *
     * @param showMsg 是否显示
     */
    public static void showNewNotification(boolean showMsg) {
        // 1 means show and 0 means hide. A token upload check runs only when the setter returns
        // true.
        if (InnerConfig.config().setShowNewNotification(showMsg ? 1 : 0)) {
            instance().notifyNeedUploadToken();
        }
    }

    /**
     * 单推|组合推 请求通道策略
     */
    public boolean notifyRequestStrategy() {
        // Posts a strategy request only while the combine mode is still -1 and no request has
        // succeeded. The return value tells callers such as notifyNetOK whether it was posted.
        if (InnerConfig.config().isCombine() != -1) {
            return false;
        } else if (hasRequestStrategy) {
            return false;
        }

        handler.sendEmptyMessage(MeituPushControl.MSG_REQUEST_STRATEGY);
        return true;
    }

    public void notifyMsgReceived(PushInfo pushInfo) {
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        // Acks need a device token. A null pushInfo or the id "0" is dropped without a message.
        if (tokenInfo == null) {
            PushkitUtil.log().e("notifyMsgReceived deviceToken is null");
            return;
        }
        if (pushInfo == null || "0".equals(pushInfo.id)) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = MeituPushControl.MSG_RECEIVED_MSG;
        msg.obj = pushInfo;
        handler.sendMessage(msg);
    }

    public void notifyMsgClicked(PushInfo info, PushChannel pushChannel) {
        // A click is reported only when a device token exists. info and pushChannel are not
        // checked here.
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            PushkitUtil.log().e("requestMsgClicked deviceToken is null");
            return;
        }

        final Pair<PushInfo, PushChannel> msg = new Pair<>(info, pushChannel);
        Message messageClicked = Message.obtain();
        messageClicked.what = MeituPushControl.MSG_CLICKED_MSG;
        messageClicked.obj = msg;
        handler.sendMessage(messageClicked);
    }

    /**
     * Forgets the tokens last queued for upload, so the next identical token is treated as new and
     * uploaded again.
     */
    public synchronized void clearTokenCache() {
        sparseArray.clear();
    }

    public void checkNeedBindAlias() {
        handler.sendEmptyMessage(MeituPushControl.MSG_CHECK_BIND_ALIAS);
    }

    public void checkNeedUnbindAliases() {
        handler.sendEmptyMessage(MeituPushControl.MSG_CHECK_unBIND_ALIAS);
    }

    /**
     * 触发一次token notifyNeedUploadToken&&别名绑定&&解绑
     * 网络可用|网络类型变化
     */
    public void notifyNetOK() {

        // A strategy request takes priority. Only when none is posted does the token check run.
        // The alias bind and unbind checks are always queued.
        if (!notifyRequestStrategy()) {
            notifyNeedUploadToken();
        }
        checkNeedBindAlias();
        checkNeedUnbindAliases();
    }

    public ApkMonitor getApkMonitor() {
        if (apkMonitor == null) {
            // Built on the first call and reused, and it shares the worker handler.
            apkMonitor = new ApkMonitor(getHandler());
        }
        return apkMonitor;
    }

    public WakeAppExceptionInterface getWakeExceptionInterface() {
        if (wakeExceptionInterface == null) {
            wakeExceptionInterface = new WakeAppExceptionInterface() {
                @Override
                public void exception(int type) {
                    // Type 2 also clears the light pusher before that wake type is forbidden.
                    // Other types only forbid.
                    if (type == 2) {
                        getLightPusher().clear();
                    }
                    InnerConfig.config().forbidWakeOtherApp(type);
                }
            };
        }
        return wakeExceptionInterface;
    }

    public AppWakener getAppWakener() {
        if (appWakener == null) {
            appWakener = new AppWakener(getHandler());
        }
        return appWakener;
    }

    public OkHttpClient okHttpClient() {
        if (okClient == null) {
            // Built once with the push and signature interceptors and reused by
            // requestStrategyAfterInit.
            okClient = PushkitUtil.newOkHttpClient(new PushInterceptor(), new SigInterceptor());
        }
        return okClient;
    }

    public LightPusher getLightPusher() {
        if (lightPusher == null) {
            lightPusher = new LightPusher(getHandler(), getWakeExceptionInterface());
        }
        return lightPusher;
    }

    public void notifyReleaseLazyInit4TurnOn(PushChannel channel) {
        // A null channel is ignored, so handleMessage never receives a null to release.
        if (channel == null) {
            return;
        }
        Message msg = new Message();
        msg.what = MSG_RELEASE_LAZY_INIT;
        msg.obj = channel;
        handler.sendMessage(msg);
    }

    public static String getStamp(Context context) {
        // A random UUID is generated on the first call and saved in InnerConfig, and later calls
        // return the same saved value.
        String stamp = InnerConfig.config().getStamp();
        if (!TextUtils.isEmpty(stamp)) {
            return stamp;
        }

        stamp = UUID.randomUUID().toString();
        InnerConfig.config().setStamp(stamp);
        return stamp;
    }

    public static String getCountry(Context context) {
        String country = InnerConfig.config().getCountry();
        // Falls back to the default locale's country code, for example "US", when none is
        // configured.
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }

    public static String getAppLang(Context context) {
        // A configured app language wins. Otherwise the result is Locale.getDefault().toString(),
        // for example "en_US".
        String applang = InnerConfig.config().getAppLang();
        if (!TextUtils.isEmpty(applang)) {
            return applang;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return Locale.getDefault().toString();
    }

    public PushkitListener pushkitListener() {
        return listener;
    }


    /**
     * 查找并清除老的MTPush token
     *
     * @param newInfo 新的MTPushToken
     */
    public void findAndClearOldMTPushToken(final TokenInfo newInfo) {
        // Acts only on MT_PUSH tokens. It writes the new token to external storage, reads back a
        // token list (passing the new token) and, if the list is not empty, asks PushHelper to
        // clear those tokens. It runs on the worker through MSG_FIND_CLEAR_OLD_TOKEN.
        if (null == PushkitConst.applicationContext || null == newInfo
                || newInfo.pushChannel.getPushChannelId() != PushChannel.MT_PUSH.getPushChannelId()) {
            return;
        }

        OSUtil.writeToken2SDCard(PushkitConst.applicationContext, newInfo.deviceToken);

        List<String> oldTokenList = OSUtil.readTokenAtSDCard(PushkitConst.applicationContext, newInfo.deviceToken);

        if (null != oldTokenList && oldTokenList.size() > 0) {
            PushHelper.requestClearTokens(oldTokenList);
        }
    }

    /**
     * 查找并清除老的MTPush token
     *
     * @param newInfo 新的MTPushToken
     */
    public void notifyFindAndClearOldMTPushToken(TokenInfo newInfo) {
        // The same checks as findAndClearOldMTPushToken, run on the caller's thread so that only
        // MT_PUSH tokens are queued.
        if (null == PushkitConst.applicationContext || null == newInfo
                || newInfo.pushChannel.getPushChannelId() != PushChannel.MT_PUSH.getPushChannelId()) {
            return;
        }
        Message message = handler.obtainMessage(MeituPushControl.MSG_FIND_CLEAR_OLD_TOKEN, newInfo);
        handler.sendMessage(message);
    }


    public boolean requestNotificationPermission(){
        // Returns false when the context or the channel proxy is missing. Otherwise the proxy's
        // result is returned.
        if(PushkitConst.applicationContext !=null){
            if(null != mPushChannelProxy){
               return mPushChannelProxy.requestNotificationPermission(PushkitConst.applicationContext);
            }
        }
       return false;
    }
}
