/*
 * Base IM engine that routes protocol packages in and out, keeps login state and the server
 * certificate version in shared preferences, and reports connection and traffic statistics to APM.
 * Outgoing requests get a fresh sequence number in sendRequest, then sendPackage runs the
 * interceptor, scans for login and logout, records the send time, writes to the socket and reports
 * the result to SeqClient and the stats. Incoming packages in receivePackage are matched to their
 * send time to measure latency, scanned for login responses and kickouts, then handed to the
 * dispatcher and, if unclaimed, the extend dispatcher. The statistics state exists only when an
 * Apm instance is given, and heartbeats flush it every five minutes. Collaborators are reached
 * through the IM singleton, and subclasses supply launch and connectSocket.
 */
package com.renvozo.library.im;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.protobuf.GeneratedMessageLite;
import com.renvozo.library.im.client.AccountClient;
import com.renvozo.library.im.client.SeqClient;
import com.renvozo.library.im.client.SocketClient;
import com.renvozo.library.im.dispatch.IExtendDispatcher;
import com.renvozo.library.im.dispatch.IPackageDispatcher;
import com.renvozo.library.im.dispatch.IPackageInterceptor;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.ip.ReqIP;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.utils.IMDoggy;
import com.renvozo.library.im.utils.SPHelper;
import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.ApmResponse;
import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.mtuploader.MtUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * Subclasses provide launch and connectSocket; everything else here is shared packet routing,
 * account persistence and APM reporting.
 */
public abstract class IEngine {
    public static final String SHARED_PREFERENCES = "im.mt";
    public static final String KEY_CERT_VERSION = "certVer";
    public static final String KEY_USER_ID = "uid";
    public static final String KEY_TOKEN = "token";
    @Deprecated
    public static final String KEY_IP = "ip";
    @Deprecated
    public static final String KEY_PORT = "port";
    /**
     * JSON holding the server address list; KEY_IP_INDEX is the position in it that moveNextIPPort
     * advances.
     */
    public static final String KEY_IP_JSON = "ip_json";
    public static final String KEY_IP_INDEX = "ip_idx";
    /**
     * Server type last seen, stored so clearServerTypeChanged can detect a switch and wipe the
     * preferences.
     */
    public static final String KEY_SERVER_TYPE = "serverType";
    /**
     * When the stored or requested certificate version equals this, the bundled asset im.cer is
     * used and nothing is downloaded.
     */
    public static final String defCertVersion = "1.2";
    public static final String ACTION_APP_CALL_LOGIN = "action.app.call.login";
    public static final String ACTION_RECONNECT_SOCKET = "action.reconnect.socket";
    public static final String ACTION_APP_IS_FOREGROUND = "action.app.is.foreground";

    /**
     * 1:Socket错误
     */
    public static final int APM_DISCONNECT_SOCKET_ERROR = 1;
    /**
     * 2:心跳超时
     */
    public static final int APM_DISCONNECT_HEARTBEAT_TIMEOUT = 2;
    /**
     * 3:网络切换
     */
    public static final int APM_DISCONNECT_NETWORK_SWITCHING = 3;

    /**
     * Log type passed to every APM upload; the event_type field then tells login, error and stat
     * records apart.
     */
    private static final String APM_LOG_TYPE = "im_kit_stat";
    private static final String APM_EVENT_TYPE = "event_type";
    private static final String APM_ERROR_TYPE = "error_type";
    //apm登录
    private static final String APM_EVENT_TYPE_LOGIN = "login";
    //apm异常
    private static final String APM_EVENT_TYPE_ERROR = "error";
    //通用统计
    private static final String APM_EVENT_TYPE_STAT = "stat";
    //连接类型
    private static final String APM_CONNECT_TYPE = "connect_type";
    //连接成功
    private static final int APM_CONNECT_TYPE_SUCCEEDED = 0;
    //socket连接失败
    private static final int APM_CONNECT_TYPE_CONNECT_FAILURE = 1;
    //登录失败
    private static final int APM_CONNECT_TYPE_LOGIN_FAILURE = 2;
    /**
     * Reported by reportIPRequestFailure when fetching the address list failed, before any socket
     * connection was tried.
     */
    private static final int APM_CONNECT_TYPE_IP_REQUEST_FAILURE = 3;
    //请求ip所用时间
    private static final String APM_ACCESS_TIME = "access_time";
    //连接socket所用时间
    private static final String APM_CONNECT_TIME = "connect_time";
    //登录所用时间
    private static final String APM_LOGIN_TIME = "login_time";
    //uid
    private static final String APM_UID = "uid";
    //连接上的ip地址，用于分析哪个ip有问题
    private static final String APM_REMOTE_IP = "remote_ip";
    //保持连接的时间
    private static final String APM_KEEP_CONNECTED_TIME = "time";

    //////////////////// APM STAT START /////////////////////
    //响应时间
    private static final String APM_RESPONSE_TIME = "response_time";
    //发送数量
    private static final String APM_PKT_SENT_COUNT = "count";
    //慢包数量
    private static final String APM_PKT_SLOW_COUNT = "slow_count";
    //发送失败数量
    private static final String APM_PKT_ERROR_COUNT = "error_count";
    //重发数量
    private static final String APM_PKT_RESEND_COUNT = "resend_count";
    //////////////////// APM STAT END /////////////////////

    //登录返回或被踢事件，-1则为退出
    public static final long LOGOUT_UID = -1L;

    private static final String ACTION_MSG_STAT = "action.com.meitu.library.im.msgstat";

    //response time stat interval, 5 minutes.
    private static final int MSG_STAT_INTERVAL = 300000; //ms

    /**
     * Maps seq_num to elapsedRealtime at send time, for the commands accepted by needAck;
     * receivePackage uses it to compute response latency. Every access is synchronized on the
     * array itself, and it is null when there is no Apm, so each use is guarded by the sendMsgStat
     * null check.
     */
    private final SparseArray<Long> seqNumToSendTime;
    /**
     * Null when no Apm was passed to the constructor, which turns all traffic statistics into
     * no-ops.
     */
    private SendMsgStat sendMsgStat;
    private Apm apmInstance;
    protected Context applicationContext;
    protected boolean isAppForeground;
    /**
     * Stored by the setters below; sendPackage and receivePackage read them through
     * IM.getInstance() rather than through these fields.
     */
    protected IPackageDispatcher pkgDispatcher;
    protected IPackageInterceptor pkgInterceptor;
    protected IExtendDispatcher pkgExtendDispatcher;
    protected int appId;
    /**
     * Defaults to 2; apmStateListener logs upload failures only when it is 0.
     */
    protected int serverType = 2;

    /**
     * Only the application context is kept, so the engine does not hold on to an Activity passed
     * in.
     */
    public IEngine(Context context, Apm apm) {
        applicationContext = context.getApplicationContext();

        this.apmInstance = apm;
        if (this.apmInstance != null) {
            sendMsgStat = new SendMsgStat(this);
            seqNumToSendTime = new SparseArray<>();
        } else {
            sendMsgStat = null;
            seqNumToSendTime = null;
        }
    }

    /**
     * app是否在前端运行
     *
     * @param isAppForeground
     */
    public IEngine notifyAppIsForeground(boolean isAppForeground) {
        // 获取不到前一条登录包，不发送心跳
        if (IM.getInstance().getSeqClient().getLoginSeqNum() == 0) {
            // Until a login package has a seq number (getLoginSeqNum() is 0), the flag is not even
            // stored, so a later call with the same value will still reach the heartbeat client.
            return this;
        }
        // Only a real change is forwarded, so repeated calls with the same value do nothing.
        if (this.isAppForeground != isAppForeground) {
            IMDoggy.log().d("notifyAppIsForeground.1 " + isAppForeground);
            this.isAppForeground = isAppForeground;
            IM.getInstance().getHeartbeatClient().setAppIsForeground(this.isAppForeground);
        }
        return this;
    }

    /**
     * 收到推包事件
     *
     * @param pkgEntity
     */
    public void receivePackage(PackageEntity pkgEntity) {
        String log = pkgEntity.getBizHeaderEntity().toString();
        IMDoggy.log().d("receivePackage# " + log);
        IMDoggy.log().d("receivePackage:" + pkgEntity);

        // Latency is measured only when stats are enabled and the seq_num was recorded at send
        // time; the result, now minus send time in ms, goes to SendMsgStat.onACK.
        Long sendTime = null;
        if (sendMsgStat != null) {
            synchronized (seqNumToSendTime) {
                sendTime = seqNumToSendTime.get(pkgEntity.getBizHeaderEntity().getSeq_num(), null);
            }
        }
        if (sendTime != null) {
            coreReportAck(SystemClock.elapsedRealtime() - sendTime);
        }

        // The interceptor's verdict is applied only after the login and kickout scan, so login
        // responses and kickouts still update account state even when a package is intercepted.
        boolean isIntercept = false;
        IPackageInterceptor<PackageEntity> pkgInterceptor = IM.getInstance().getPackageInterceptor();
        IMDoggy.log().d("receivePackage#pkgInterceptor:" + pkgInterceptor);
        if (pkgInterceptor != null) {
            isIntercept = pkgInterceptor.onDispatchIntercept(pkgEntity);
        }
        // Packages with a negative seq number skip the login response and kickout scan.
        if (pkgEntity.getBizHeaderEntity().getSeq_num() >= 0) {
            scanLoginResponse_Kickout(pkgEntity);
        }
        if (isIntercept) {
            IMDoggy.log().d("receive#intercept.return " + log);
            return;
        }

        // A dispatcher returns true when it claims a package; only unclaimed packages reach the
        // extend dispatcher, and with no main dispatcher every package goes there.
        IPackageDispatcher<PackageEntity> pkgDispatcher = IM.getInstance().getPackageDispatcher();
        boolean notClaimed = true;
        if (pkgDispatcher != null) {
            notClaimed = !pkgDispatcher.dispatchPackage(pkgEntity);
        }
        if (notClaimed) {
            IExtendDispatcher<PackageEntity> extendDispatcher = IM.getInstance().getExtendDispatcher();
            IMDoggy.log().d("receive#extendDispatcher " + log + " , extendDispatcher is null?" + (extendDispatcher == null));
            if (extendDispatcher != null) {
                extendDispatcher.dispatchPackage(pkgEntity);
            }
        }
    }

    // seq_num由SeqClient生成，service_id和command_id取自请求
    public void sendRequest(IMReq req, GeneratedMessageLite content) {
        //生成引用序列，便于后续报文和请求对应上
        final short seqNum = SeqClient.make();
        if (req.getResponseListener() != null) {
            IM.getInstance().getSeqClient().push(seqNum, req);
        }

        PackageEntity packageEntity = SocketClient.createPackageEntity(seqNum, content, req.serviceId, req.commandId);
        sendPackage(packageEntity);
    }

    public void sendPackage(PackageEntity pkgEntity) {
        String log = pkgEntity.getBizHeaderEntity().toString();
        IMDoggy.log().d("sendRequest# " + log);
        // An intercepted package stops here: it is not sent, SeqClient gets no callback and the
        // stats do not count it.
        boolean isIntercept = false;
        IPackageInterceptor<PackageEntity> pkgInterceptor = IM.getInstance().getPackageInterceptor();
        if (pkgInterceptor != null) {
            isIntercept = pkgInterceptor.onSendIntercept(pkgEntity);
        }
        if (isIntercept) {
            IMDoggy.log().d("sendIntercepted# " + log);
            return;
        }

        // Login and logout requests are scanned before sending, so credentials are saved or
        // cleared even if the socket write then fails.
        if (pkgEntity.getBizHeaderEntity().getSeq_num() >= 0) {
            scanLoginLogoutRequest(pkgEntity);
        }

        // The send time is taken before the socket write, so the measured latency includes the
        // write itself.
        if (sendMsgStat != null && needAck(pkgEntity.getBizHeaderEntity().getCommand_id())) {
            synchronized (seqNumToSendTime) {
                seqNumToSendTime.put(pkgEntity.getBizHeaderEntity().getSeq_num(), SystemClock.elapsedRealtime());
            }
        }
        // The send result goes both to SeqClient, which passes a failure reason on failure, and to
        // the sent and error counters.
        boolean sendSuccess = IM.getInstance().getSocketClient().send(pkgEntity);
        callbackSeqNum(sendSuccess, pkgEntity.getBizHeaderEntity().getSeq_num());
        coreReportSendPkt(sendSuccess);
    }

    /**
     * 扫描登录请求并保存uid和token，扫描注销请求并清除数据
     *
     * @param pkgEntity 本次包
     */
    private void scanLoginLogoutRequest(final PackageEntity pkgEntity) {
        // Service 1, command 1 is a login request: its uid and token are persisted so autoLogin
        // can replay them later. Service 1, command 3 is a logout request.
        final short serviceId = pkgEntity.getBizHeaderEntity().getService_id();
        final short commandId = pkgEntity.getBizHeaderEntity().getCommand_id();
        if (serviceId == 1 && commandId == 1) {
            final Pair<Long, String> loginReq = AccountClient.parseLoginRequest(pkgEntity);
            if (loginReq == null) {
                return;
            }
            long uid = loginReq.first;
            String token = loginReq.second;
            IMDoggy.log().d("scanLoginLogoutRequest and save: uid=" + uid + " hasToken=" + !TextUtils.isEmpty(token));
            IM.getInstance().getHeartbeatClient().setAppIsForeground(true);
            IM.getInstance().getAccountClient().setUserId(uid);
            SPHelper.putLong(IM.getInstance().getContext(), IEngine.SHARED_PREFERENCES, KEY_USER_ID, uid);
            SPHelper.putString(IM.getInstance().getContext(), IEngine.SHARED_PREFERENCES, KEY_TOKEN, token);
        } else if (serviceId == 1 && commandId == 3) {
            // 收到注销请求立即清除所有数据
            logoutClean();
            // Counters are zeroed but the current uid and address are kept for the next reporting
            // window.
            resetSendMsgStat();
            IMDoggy.log().d("req logout and clear data.");
        }
    }

    private void scanLoginResponse_Kickout(final PackageEntity pkgEntity) {
        final short serviceId = pkgEntity.getBizHeaderEntity().getService_id();
        final short commandId = pkgEntity.getBizHeaderEntity().getCommand_id();
        // Service 1, command 2 is the login response; parseLoginResponse yields a uid, and
        // anything above -1 counts as success and starts the heartbeat, while failure clears the
        // saved credentials.
        if (serviceId == 1 && commandId == 2) {
            long uid = AccountClient.parseLoginResponse(pkgEntity);
            if (uid > LOGOUT_UID) {
                IMDoggy.log().d("login success. startHeartbeat");
                IM.getInstance().startHeartbeat();
            } else {
                IMDoggy.log().d("login response failed and clear data.");
                logoutClean();
            }
            final SocketClient socketClient = IM.getInstance().getSocketClient();
            // A login record is reported for both outcomes; login_time is now minus
            // AccountClient's login start time, together with the socket's address lookup and
            // connect times.
            coreReportLogin(
                    uid > -1L,
                    uid,
                    socketClient.getAccessTime(),
                    socketClient.getConnectTime(),
                    SystemClock.elapsedRealtime() - IM.getInstance().getAccountClient().getLoginStartTime(),
                    socketClient.getIpPort()
            );
        } else if (commandId == 62) {
            //被踢，清除本地账号记录
            IMDoggy.log().d("app has been kickout. clear data.");
            // A kickout is matched on command 62 alone, whatever the service id, and clears the
            // account the same way as a logout.
            logoutClean();
            resetSendMsgStat();
        }
    }

    /**
     * 服务器类型变化时清除sp中的全部数据
     */
    public void clearServerTypeChanged() {
        // On first run the stored type is -1 and is simply recorded. If it differs, for example
        // stored 2 and current 0, the whole preference file is wiped, including uid, token,
        // certificate version and address index, and then 0 is stored. Equal values change
        // nothing.
        final int serverType = IM.getInstance().getServerType();
        final Context context = IM.getInstance().getContext();
        final int spServerType = SPHelper.getInt(context, SHARED_PREFERENCES, KEY_SERVER_TYPE, -1);
        if (spServerType == -1) {
            SPHelper.putInt(context, SHARED_PREFERENCES, KEY_SERVER_TYPE, serverType);
        } else if (serverType != spServerType) {
            SPHelper.clearAll(context, SHARED_PREFERENCES);
            IMDoggy.log().d("serverType changed. from " + spServerType + " to " + serverType);
            SPHelper.putInt(context, SHARED_PREFERENCES, KEY_SERVER_TYPE, serverType);
        }
    }

    /**
     * Replays the saved login only when uid > 0 and a token exists; after logoutClean the uid is
     * -1 and the token is gone, so nothing is sent.
     */
    public void autoLogin() {
        final long uid = SPHelper.getLong(IM.getInstance().getContext(), SHARED_PREFERENCES, KEY_USER_ID, 0L);
        final String token = SPHelper.getString(IM.getInstance().getContext(), SHARED_PREFERENCES, KEY_TOKEN, "");
        IMDoggy.log().d("imEngine autoLogin uid=" + uid + " hasToken=" + !TextUtils.isEmpty(token));
        if (uid > 0L && !TextUtils.isEmpty(token)) {
            final ReqLogin reqLogin = new ReqLogin(uid, token, true);
            reqLogin.request();
        } else {
            IMDoggy.log().d("autoLogin return. uid=" + uid + " hasToken=" + !TextUtils.isEmpty(token));
        }
    }

    /**
     * Returns 0 when no uid was ever stored and -1 after a logout or kickout.
     */
    public long getUserId() {
        return SPHelper.getLong(IM.getInstance().getContext(), IEngine.SHARED_PREFERENCES, IEngine.KEY_USER_ID, 0);
    }

    /**
     * 清除退出时记录的uid
     */
    public static void clearLogoutUid() {
        // Removing the key makes getUserId return 0 again and isLogoutClean return false.
        SPHelper.clear(IM.getInstance().getContext(), SHARED_PREFERENCES, KEY_USER_ID);
    }

    /**
     * In memory the uid becomes 0, but the stored value is -1; this marker lets isLogoutClean tell
     * an explicit logout apart from never having logged in.
     */
    public static void logoutClean() {
        IM.getInstance().getAccountClient().setUserId(0);
        SPHelper.putLong(IM.getInstance().getContext(), SHARED_PREFERENCES, KEY_USER_ID, LOGOUT_UID);
        SPHelper.clear(IM.getInstance().getContext(), SHARED_PREFERENCES, KEY_TOKEN);
    }

    /**
     * True only while the stored uid is the -1 logout marker written by logoutClean.
     */
    public boolean isLogoutClean() {
        return SPHelper.getLong(IM.getInstance().getContext(), IEngine.SHARED_PREFERENCES, IEngine.KEY_USER_ID, 0) == IEngine.LOGOUT_UID;
    }

    /**
     * On failure a fixed reason string goes with the callback; on success the reason is empty.
     */
    public void callbackSeqNum(boolean sendSuccess, int seqNum) {
        IM.getInstance().getSeqClient().callbackSeqNum(sendSuccess, seqNum, sendSuccess ? "" : "socketThread.send.failed");
    }

    public abstract void launch(Context context, boolean isUseServiceThread);

    public abstract void connectSocket();

    public <E> IEngine setPackageInterceptor(IPackageInterceptor<E> pkgInterceptor) {
        this.pkgInterceptor = pkgInterceptor;
        return this;
    }

    public <E> IEngine setPackageDispatcher(IPackageDispatcher<E> pkgDispatcher) {
        this.pkgDispatcher = pkgDispatcher;
        return this;
    }

    /**
     * The fields are raw-typed, so the caller's E is not checked here and a mismatch only shows up
     * where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <E> IPackageDispatcher<E> getPackageDispatcher() {
        return pkgDispatcher;
    }

    @SuppressWarnings("unchecked")
    public <E> IPackageInterceptor<E> getPackageInterceptor() {
        return pkgInterceptor;
    }

    @SuppressWarnings("unchecked")
    public <E> IExtendDispatcher<E> getExtendDispatcher() {
        return pkgExtendDispatcher;
    }

    public <E> IEngine setExtendDispatcher(IExtendDispatcher<E> pkgExtendDispatcher) {
        this.pkgExtendDispatcher = pkgExtendDispatcher;
        return this;
    }

    public IEngine setServerType(int serverType) {
        this.serverType = serverType;
        return this;
    }

    public int getServerType() {
        return this.serverType;
    }

    /**
     * URLs that are not http or https are ignored and the previous value is kept. ReqIP.url is
     * static, so the value is shared by every engine.
     */
    public IEngine setReqIPUrl(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            ReqIP.url = url;
        }
        return this;
    }

    public Context getContext() {
        return applicationContext;
    }

    /**
     * Sets the default upload key on MtUpload globally, not per engine.
     */
    public IEngine setMtuploaderAppKey(String mtuploaderAppKey) {
        MtUpload.setDefaultUploadKey(mtuploaderAppKey);
        return this;
    }

    public IEngine setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public int getAppId() {
        return this.appId;
    }

    /**
     * Downloads a new certificate in the background when a non-default version that differs from
     * the stored one is requested; both arguments must be non-empty and the URL must be http or
     * https.
     */
    public void checkCertVersion(String certVersion, String certVerUrl) {
        if (!TextUtils.isEmpty(certVersion) && !TextUtils.isEmpty(certVerUrl) && URLUtil.isNetworkUrl(certVerUrl)) {
            // The previous version is read before the download so its file can be deleted once the
            // new one is saved.
            final String spVersion = SPHelper.getString(applicationContext, SHARED_PREFERENCES, KEY_CERT_VERSION, defCertVersion);
            // Requesting the default version returns without touching the stored version.
            if (certVersion.equals(defCertVersion)) {
                IMDoggy.log().d("checkCertVer is default. return");
                return;
            } else if (certVersion.equals(spVersion)) {
                IMDoggy.log().d("checkCertVer update done. " + certVersion);
                return;
            }
            IMDoggy.log().d("load certVersion:" + certVersion + " from:" + certVerUrl);
            final Request request = new Request.Builder()
                    .url(certVerUrl)
                    .get()
                    .build();
            // A new OkHttpClient is built for each check; the response arrives on OkHttp's
            // callback thread.
            final OkHttpClient okhttpClient = new OkHttpClient();
            okhttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    IMDoggy.log().e("load cert failed", e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // On a non-2xx response the body is closed and the stored version stays
                    // unchanged.
                    if (!response.isSuccessful()) {
                        IMDoggy.log().d("load cert failed. code=" + response.code());
                        response.close();
                        return;
                    }
                    // Files are named certVer.<version> in the app's files directory, the same
                    // scheme getCertStream reads; version 1.3 gives certVer.1.3.
                    final File path = applicationContext.getFilesDir();
                    final String filename = KEY_CERT_VERSION + "." + certVersion;
                    //将证书下载到应用私有目录
                    final File result = new File(path, filename);
                    final BufferedSink bufferedSink = Okio.buffer(Okio.sink(result));
                    bufferedSink.writeAll(response.body().source());
                    bufferedSink.close();
                    // The stored version changes only after the file has been written and closed,
                    // so getCertStream switches to the new file only after that.
                    SPHelper.putString(applicationContext, SHARED_PREFERENCES, KEY_CERT_VERSION, certVersion);
                    IMDoggy.log().d("load cert done. " + certVersion);
                    // The exists check skips the delete when the old version had no file, such as
                    // the bundled default.
                    final String oldFilename = KEY_CERT_VERSION + "." + spVersion;
                    final File oldFile = new File(path, oldFilename);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
            });
        }
    }

    /**
     * Returns the asset im.cer for the default version, otherwise the downloaded file; the caller
     * owns the stream and must close it.
     */
    public InputStream getCertStream() {
        final String version = SPHelper.getString(applicationContext, SHARED_PREFERENCES, KEY_CERT_VERSION, defCertVersion);
        InputStream cerIn = null;
        try {
            if (defCertVersion.equals(version)) {
                cerIn = IM.getInstance().getContext().getAssets().open("im.cer");
                IMDoggy.log().d("getCertStream def.");
            } else {
                final File path = applicationContext.getFilesDir();
                final String filename = KEY_CERT_VERSION + "." + version;
                final File result = new File(path, filename);
                cerIn = new FileInputStream(result);
                IMDoggy.log().d("getCertStream " + filename);
            }
        } catch (final Exception e) {
            // Any failure, such as a missing downloaded file, is only logged, and null is
            // returned.
            IMDoggy.log().e("getCertStream", e);
        }
        return cerIn;
    }

    public void moveNextIPPort() {
        // Reads the stored index, 0 when absent, and stores it plus one, so the first call stores
        // 1.
        int index = SPHelper.getInt(IM.getInstance().getContext(), SHARED_PREFERENCES, KEY_IP_INDEX, 0);
        SPHelper.putInt(IM.getInstance().getContext(), SHARED_PREFERENCES, KEY_IP_INDEX, ++index);
        IMDoggy.log().d("move next ipIdx=" + index);
    }

    public void resetSendMsgStat() {
        if (sendMsgStat != null) {
            // Keeps the current uid and address but zeroes the counters and restarts the
            // five-minute window.
            sendMsgStat.reset(sendMsgStat.uid, sendMsgStat.remoteIpPort);
        }
    }

    public void onHeartBeat() {
        // The heartbeat drives the stats flush: a record is sent once at least one package has
        // gone out and more than five minutes have passed since the window started.
        if (sendMsgStat != null && sendMsgStat.readyToSend()) {
            apmReport(sendMsgStat.gatherAndReset());
        }
    }

    public void onHeartBeatFailed() {
        final SocketClient socketClient = IM.getInstance().getSocketClient();
        // Keep-connected time is now minus the socket's connection start, reported with error type
        // 2 (heartbeat timeout).
        IM.getInstance().getIMEngine().coreReportDisconnect(SystemClock.elapsedRealtime() - socketClient.getConnectionStartTime(), socketClient.getIpPort(), APM_DISCONNECT_HEARTBEAT_TIMEOUT);
    }

    /**
     * elapsed time is the duration of the failed address list request, sent as access_time with
     * connect type 3.
     */
    public void reportIPRequestFailure(long eclipsedTime) {
        final JSONObject data = new JSONObject();
        try {
            data.put(APM_EVENT_TYPE, APM_EVENT_TYPE_LOGIN);
            data.put(APM_CONNECT_TYPE, APM_CONNECT_TYPE_IP_REQUEST_FAILURE);
            data.put(APM_ACCESS_TIME, eclipsedTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        apmReport(data);
    }

    public void coreReportConnectFailure(long accessTime, long connectTime, String ipPortStr) {
        final JSONObject data = new JSONObject();
        try {
            data.put(APM_EVENT_TYPE, APM_EVENT_TYPE_LOGIN);
            data.put(APM_CONNECT_TYPE, APM_CONNECT_TYPE_CONNECT_FAILURE);
            data.put(APM_ACCESS_TIME, accessTime);
            data.put(APM_CONNECT_TIME, connectTime);
            data.put(APM_REMOTE_IP, ipPortStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        apmReport(data);
    }

    /**
     * uid is -1 or lower on failure; the caller passes isLoginSucceeded as uid > -1.
     */
    private void coreReportLogin(boolean isLoginSucceeded, long uid, long accessTime, long connectTime, long loginTime, String connectIpPort) {
        final JSONObject data = new JSONObject();
        try {
            data.put(APM_UID, uid);
            data.put(APM_EVENT_TYPE, APM_EVENT_TYPE_LOGIN);
            data.put(APM_CONNECT_TYPE, isLoginSucceeded ? APM_CONNECT_TYPE_SUCCEEDED : APM_CONNECT_TYPE_LOGIN_FAILURE);
            data.put(APM_ACCESS_TIME, accessTime);
            data.put(APM_CONNECT_TIME, connectTime);
            data.put(APM_LOGIN_TIME, loginTime);
            data.put(APM_REMOTE_IP, connectIpPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        apmReport(data);
        // The counters restart only when the user changes, so a re-login with the same uid keeps
        // the running window and its earlier address.
        if (sendMsgStat != null && sendMsgStat.uid != uid) {
            sendMsgStat.reset(uid, connectIpPort);
        }
    }

    /**
     * The uid comes from AccountClient's in-memory value, which is 0 after logoutClean.
     */
    public void coreReportDisconnect(long keepConnectedTime, String connectIpPort, int disconnectType) {
        final JSONObject data = new JSONObject();
        try {
            data.put(APM_UID, IM.getInstance().getAccountClient().getUserId());
            data.put(APM_EVENT_TYPE, APM_EVENT_TYPE_ERROR);
            data.put(APM_ERROR_TYPE, disconnectType);
            data.put(APM_KEEP_CONNECTED_TIME, keepConnectedTime);
            data.put(APM_REMOTE_IP, connectIpPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        apmReport(data);
    }

    private void coreReportSendPkt(boolean isSendSuccess) {
        if (sendMsgStat != null) {
            sendMsgStat.onSend(isSendSuccess);
        }
    }

    private void coreReportAck(long eclipsedTime) {
        if (sendMsgStat != null) {
            sendMsgStat.onACK(eclipsedTime);
        }
    }

    /**
     * report to kit analysis server
     *
     * @param data
     */
    private void apmReport(final JSONObject data) {
        // Without an Apm instance every report is dropped silently.
        if (apmInstance == null) {
            return;
        }
        apmInstance.uploadAsync(APM_LOG_TYPE, data, null, apmStateListener);
    }

    /**
     * Only onComplete acts; the other callbacks are empty.
     */
    private Apm.ApmStateListener apmStateListener = new Apm.ApmStateListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onUploadFileComplete(int loopIndex, int totalFileCount) {

        }

        @Override
        public void onComplete(boolean success, ApmResponse response) {
            // Failures are logged only when serverType is 0; for other server types they pass
            // silently.
            if (serverType == 0 && !success) {
                IMDoggy.log().w("failed to report to APM: " + response.getErrorInfo());
            }
        }

        @Override
        public void onPreUploadFile(List<ApmFile> fileList) {

        }
    };

    /**
     * 需要统计响应时间的command_id
     *
     * @param command_id
     * @return
     */
    public static boolean needAck(final int command_id) {
        // Command ids whose response latency is measured; the check looks only at command_id, so
        // the same id under any service id qualifies.
        return command_id == 61
                || command_id == 21
                || command_id == 35
                || command_id == 81
                || command_id == 83
                || command_id == 88
                || command_id == 1
                || command_id == 3;
    }

    /**
     * Counters for one reporting window, per uid and remote address, flushed by gatherAndReset.
     */
    private static class SendMsgStat {

        private long uid;
        private long lastSendTime = 0L;
        private String remoteIpPort = "";
        /**
         * A running average of ack latency in ms, where 0 means no ack has been seen yet.
         */
        private long response_time = 0;
        private long count = 0;
        private long slow_count = 0;
        private long error_count = 0;
        private long resend_count = 0;
        private IEngine iEngine;

        public SendMsgStat(IEngine iEngine) {
            this.iEngine = iEngine;
            // Despite its name, lastSendTime marks the start of the current window; it is set here
            // and on each reset.
            this.lastSendTime = SystemClock.elapsedRealtime();
        }

        public void reset(long uid, String remoteIpPort) {
            this.uid = uid;
            this.remoteIpPort = remoteIpPort;
            response_time = 0;
            count = 0;
            slow_count = 0;
            error_count = 0;
            resend_count = 0;
            lastSendTime = SystemClock.elapsedRealtime();
        }

        public void onSend(boolean isSendSuccess) {
            // Every package that reaches the socket counts, failed ones included; error_count is
            // the failed subset.
            count += 1;

            if (!isSendSuccess) {
                error_count += 1;
            }
        }

        public void onACK(long eclipsedTime) {
            // Non-positive latencies are ignored, which also keeps 0 free as the "no ack yet"
            // marker.
            if (eclipsedTime <= 0) {
                return;
            }

            if (response_time == 0) {
                //first ack.
                response_time = eclipsedTime;
            } else {
                // Each new sample is averaged with the previous result, so recent acks weigh more:
                // acks of 100, 300 and 500 ms give 100, 200, then 350.
                response_time = (response_time + eclipsedTime) / 2;
            }

            // A response slower than 1000 ms counts as slow.
            if (eclipsedTime > 1000) {
                //1s timeout
                slow_count += 1;
            }
        }

        public JSONObject gatherAndReset() {
            JSONObject stat = new JSONObject();
            try {
                stat.put(APM_UID, uid);
                stat.put(APM_EVENT_TYPE, APM_EVENT_TYPE_STAT);
                stat.put(APM_REMOTE_IP, remoteIpPort);
                stat.put(APM_RESPONSE_TIME, response_time);
                stat.put(APM_PKT_SENT_COUNT, count);
                stat.put(APM_PKT_SLOW_COUNT, slow_count);
                stat.put(APM_PKT_ERROR_COUNT, error_count);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After the snapshot is built, the counters restart for the same uid and address, so
            // each record covers exactly one window.
            reset(uid, remoteIpPort);
            return stat;
        }

        public boolean readyToSend() {
            // Needs at least one send and more than 300000 ms since the window began: a window
            // started at 1000000 becomes ready after 1300000. A window with no sends never reports
            // and keeps running.
            return count > 0 && SystemClock.elapsedRealtime() - lastSendTime > MSG_STAT_INTERVAL;
        }
    }
}
