/*
 * Keeps one process-wide facade that creates each IM client the first time it is asked for and
 * forwards configuration to a pluggable IEngine. getClient builds a client for a slot id, calls
 * its onCreate once and caches it, and the typed getters are thin wrappers around it. Every
 * engine-backed getter or setter reads the engine field without a null check, so setIMEngine must
 * run before any of them. Setters return the same instance for chaining, and the nested classes
 * hold the int codes for server types, events, request states, error codes, message types and
 * session types.
 */
package com.renvozo.library.im;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.SparseArray;

import com.renvozo.library.im.client.AccountClient;
import com.renvozo.library.im.client.HeartbeatClient;
import com.renvozo.library.im.client.IMClient;
import com.renvozo.library.im.client.IPClient;
import com.renvozo.library.im.client.MessageClient;
import com.renvozo.library.im.client.MsgIdClient;
import com.renvozo.library.im.client.RTVClient;
import com.renvozo.library.im.client.SeqClient;
import com.renvozo.library.im.client.SocketClient;
import com.renvozo.library.im.client.WorkThreadClient;
import com.renvozo.library.im.dispatch.IExtendDispatcher;
import com.renvozo.library.im.dispatch.IPackageDispatcher;
import com.renvozo.library.im.dispatch.IPackageInterceptor;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.relation.RelationPushListener;
import com.renvozo.library.im.event.rtv.RTVPushListener;
import com.renvozo.library.im.event.user.AccountPushListener;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.im.network.ISocketListener;
import com.renvozo.library.im.utils.IMDoggy;
import com.renvozo.library.optimus.log.Dog;

public class IM {
    public static final short PROTOCOL_VERSION = 1;
    /**
     * Created when the class is initialized, so every getInstance caller shares this one object
     * and its cached clients.
     */
    private static final IM instance = new IM();
    /**
     * Indexed by the CLIENT_* ids and read or written only inside the synchronized getClient, so
     * two threads cannot create two clients for one slot.
     */
    private SparseArray<IMClient> arrClient = new SparseArray<>();
    /**
     * Stays null until setIMEngine is called; getIMEngine hands it back unchecked, so
     * engine-backed calls made earlier throw NullPointerException.
     */
    private IEngine iEngine;

    private IM() {
    }

    public static IM getInstance() {
        return instance;
    }

    /**
     * 获取Client
     *
     * @param whichClient
     */
    public synchronized <Client extends IMClient> Client getClient(int whichClient) {
        // Ids outside CLIENT_MIN..CLIENT_MAX (0..8) give null, for example getClient(9); every id
        // inside that range has a case below, so an in-range id always yields a client.
        if (whichClient < CLIENT_MIN || whichClient > CLIENT_MAX) {
            return null;
        }

        // A cached client is returned as is, so onCreate runs at most once per slot for the life
        // of the process.
        IMClient client = arrClient.get(whichClient);
        if (client == null) {
            switch (whichClient) {
                case CLIENT_SEQ:
                    client = new SeqClient();
                    break;
                case CLIENT_MSG_ID:
                    client = new MsgIdClient();
                    break;
                case CLIENT_MESSAGE:
                    client = new MessageClient();
                    break;
                case CLIENT_RTV:
                    client = new RTVClient();
                    break;
                case CLIENT_SOCKET:
                    client = new SocketClient();
                    break;
                case CLIENT_IP:
                    client = new IPClient();
                    break;
                case CLIENT_HEARTBEAT:
                    client = new HeartbeatClient();
                    break;
                case CLIENT_ACCOUNT:
                    client = new AccountClient();
                    break;
                case CLIENT_WORK_THREAD:
                    client = new WorkThreadClient();
                    break;
            }

            if (client != null) {
                // onCreate runs before the client is cached, and the lock on this method stops
                // another thread from seeing the client before then.
                client.onCreate();
                arrClient.put(whichClient, client);
            }
        }

        // The cast is unchecked and the type is inferred from the caller, so asking for the wrong
        // slot, such as assigning getClient(CLIENT_SEQ) to a SocketClient, fails with
        // ClassCastException at the call site rather than here.
        return (Client) client;
    }

    /**
     * 获取序列号获取客户端
     */
    public SeqClient getSeqClient() {
        // Each typed getter is a fixed-slot call to getClient, so the first call to any of them
        // creates that client.
        return getClient(CLIENT_SEQ);
    }

    /**
     * 获取消息ID客户端
     */
    public MsgIdClient getMsgIdClient() {
        return getClient(CLIENT_MSG_ID);
    }

    /**
     * 获取Socket客户端
     */
    public SocketClient getSocketClient() {
        return getClient(CLIENT_SOCKET);
    }

    /**
     * 获取用户账户客户端
     */
    public AccountClient getAccountClient() {
        return getClient(CLIENT_ACCOUNT);
    }

    /**
     * 获取IP地址分布客户端
     */
    public IPClient getIPClient() {
        return getClient(CLIENT_IP);
    }

    /**
     * 获取音视频客户端
     */
    public RTVClient getRTVClient() {
        return getClient(CLIENT_RTV);
    }

    public MessageClient getMessageClient() {
        return getClient(CLIENT_MESSAGE);
    }

    public HeartbeatClient getHeartbeatClient() {
        return getClient(CLIENT_HEARTBEAT);
    }

    public WorkThreadClient getWorkThreadClient() {
        return getClient(CLIENT_WORK_THREAD);
    }

    /**
     * 设置包拦截器
     *
     * @param interceptor
     */
    public <E> IM setPackageInterceptor(IPackageInterceptor<E> interceptor) {
        // Stored on the engine, not on this facade; setIMEngine must have run first or this throws
        // NullPointerException.
        getIMEngine().setPackageInterceptor(interceptor);
        return this;
    }

    public <E> IM setPackageDispatcher(IPackageDispatcher<E> dispatcher) {
        getIMEngine().setPackageDispatcher(dispatcher);
        return this;
    }

    public <E> IPackageDispatcher<E> getPackageDispatcher() {
        return getIMEngine().getPackageDispatcher();
    }

    public <E> IPackageInterceptor<E> getPackageInterceptor() {
        return getIMEngine().getPackageInterceptor();
    }

    /**
     * 设置消息推送监听器
     *
     * @param listener
     */
    public IM setMessagePushListener(MessagePushListener listener) {
        // Creates the MessageClient if needed, so a listener can be set before any message is
        // sent.
        getMessageClient().setPushListener(listener);
        return this;
    }

    public IM setRTVPushListener(RTVPushListener listener) {
        getRTVClient().setPushListener(listener);
        return this;
    }

    public IM setAccountPushListener(AccountPushListener listener) {
        getAccountClient().setAccountPushListener(listener);
        return this;
    }

    public IM setRelationPushListener(RelationPushListener listener) {
        // Account and relation push listeners live on the same AccountClient instance, in separate
        // fields.
        getAccountClient().setRelationPushListener(listener);
        return this;
    }

    public void callbackSeqNum(boolean isSuccess, short seqNum) {
        // The third argument is passed as an empty string, and going through getInstance reaches
        // the same SeqClient as this object would.
        IM.getInstance().getSeqClient().callbackSeqNum(isSuccess, seqNum, "");
    }

    public void startHeartbeat() {
        getHeartbeatClient().start();
    }

    public void stopHeartbeat() {
        getHeartbeatClient().stop();
    }

    public IExtendDispatcher getExtendDispatcher() {
        return getIMEngine().getExtendDispatcher();
    }

    public IM setExtendDispatcher(IExtendDispatcher iExtendDispatcher) {
        getIMEngine().setExtendDispatcher(iExtendDispatcher);
        return this;
    }

    public IM setSocketListener(ISocketListener listener) {
        getSocketClient().setSocketListener(listener);
        return this;
    }

    public ISocketListener getSocketListener() {
        return getSocketClient().getSocketListener();
    }

    public IEngine getIMEngine() {
        return iEngine;
    }

    public IM setIMEngine(IEngine engine) {
        // Null is rejected with an AndroidRuntimeException, so once an engine is set it can be
        // replaced but never cleared.
        if (engine == null) {
            throw new AndroidRuntimeException("IMEngine is null.");
        }
        this.iEngine = engine;
        return this;
    }

    /**
     * 获取App的自定义ID
     *
     * @return
     */
    public int getAppId() {
        return getIMEngine().getAppId();
    }

    /**
     * 设置App的自定义ID
     *
     * @param appId
     */
    public IM setAppId(int appId) {
        getIMEngine().setAppId(appId);
        return this;
    }

    /**
     * 通知App是否处于前台
     *
     * @param isForeground
     */
    public IM notifyAppIsForeground(boolean isForeground) {
        getIMEngine().notifyAppIsForeground(isForeground);
        return this;
    }

    /**
     * 获取userId,在登陆后有效
     *
     * @return
     */
    public long getUserId() {
        // Returns 0 before any login and after setLoginSuccess(false), which clears the stored id.
        return getAccountClient().getUserId();
    }

    /**
     * 获取token,在登陆后有效
     *
     * @return
     */
    public String getToken() {
        return getAccountClient().getToken();
    }

    /**
     * 设置userId,token
     *
     * @return
     */
    public IM setUserId_Token(long userId, String token) {
        // A userId of 0 or less, or an empty token, also resets the AccountClient login flag, so
        // this can act as a logout of the local state.
        getAccountClient().setUserId(userId);
        getAccountClient().setToken(token);
        return this;
    }

    public IM setLogOpen(boolean isOpen) {
        if (isOpen) {
            // Adds or removes the logger that IMDoggy.log() returns, so repeated calls toggle that
            // same logger.
            Dog.addDoggy(IMDoggy.log());
        } else {
            Dog.removeDoggy(IMDoggy.log());
        }
        return this;
    }

    public int getServerType() {
        return getIMEngine().getServerType();
    }

    public IM setServerType(int serverType) {
        // Only 0 (DEBUG), 1 (BETA) and 2 (RELEASE) pass; a value such as 3 throws before the
        // engine is touched.
        if (!Server.isValid(serverType)) {
            throw new AndroidRuntimeException("invalid serverType:" + serverType);
        }
        getIMEngine().setServerType(serverType);
        return this;
    }

    public Context getContext() {
        return getIMEngine().getContext();
    }

    /**
     * IM请求默认过期时间
     *
     * @param timeout
     * @return
     */
    public IM setIMReqDefaultTimeout(long timeout) {
        // Goes to IMReq and not to the engine, so it works even before setIMEngine.
        IMReq.setDefaultTimeout(timeout);
        return this;
    }

    public long getIMReqDefaultTimeout() {
        return IMReq.getDefaultTimeout();
    }

    public IM setLoginResponseListener(IMResponseListener<ReqLogin, RespLogin> loginListener) {
        // Kept on the AccountClient.
        getAccountClient().setDefaultLoginResponseListener(loginListener);
        return this;
    }

    public IMResponseListener<ReqLogin, RespLogin> getLoginResponseListener() {
        return getAccountClient().getDefaultLoginResponseListener();
    }

    public IM setMtuploaderAppKey(String appKey) {
        getIMEngine().setMtuploaderAppKey(appKey);
        return this;
    }

    /**
     * CLIENT_MIN and CLIENT_MAX bound the range getClient accepts; a new slot needs both a case in
     * getClient and a CLIENT_MAX that covers it.
     */
    public static final int CLIENT_MIN = 0;
    public static final int CLIENT_SEQ = 0;
    public static final int CLIENT_MESSAGE = 2;
    public static final int CLIENT_MSG_ID = 1;
    public static final int CLIENT_SOCKET = 4;
    public static final int CLIENT_ACCOUNT = 7;
    public static final int CLIENT_IP = 5;
    public static final int CLIENT_RTV = 3;
    public static final int CLIENT_HEARTBEAT = 6;
    public static final int CLIENT_WORK_THREAD = 8;
    public static final int CLIENT_MAX = 8;

    public static class Server {
        public static final int DEBUG = 0;
        public static final int BETA = 1;
        public static final int RELEASE = 2;

        public static boolean isValid(int serverType) {
            // Inclusive range from DEBUG to RELEASE, so -1 and 3 are invalid.
            return serverType >= DEBUG && serverType <= RELEASE;
        }
    }

    public static class Event {
        public static final int LEAVE_SESSION = 3;//离开聊天
        public static final int STOP_TYPING = 2;//停止输入
        public static final int TYPING = 1;//正在输入
        public static final int UNDEFINED = 0;//未定义事件
        public static final int FLUTTER = 4;// 工作台消息(flutter)
    }

    public static class State {
        public static final int REQUESTING = 0;
        public static final int REQUEST_FAILED = 1;
        public static final int REQUEST_SENDED = 2;
        public static final int RESPONSE_ACK = 3;
    }

    /**
     * @see com.renvozo.library.im.event.IMResponseListener#onResponse(boolean, IMReq, IMResp)
     */
    public static class ErrorCode {
        /**
         * AccountClient compares the login response status value to OK. It answers a repeated
         * login with OK, a different uid with RISK_USER and a different token with COMMON_ERROR.
         */
        public static final int OK = 0;
        public static final int NOT_FRIEND = 1;
        public static final int MSG_INVALID = 2;
        public static final int SERVER_INTERNAL_ERROR = 3;
        public static final int RISK_USER = 4;
        public static final int BLOCKING = 5;
        public static final int SENSITIVE_BLOCKING = 6;
        public static final int NOT_SUPPORT_VERSION = 7;
        public static final int COMMON_ERROR = 8;
        public static final int TIMEOUT = 9;
        public static final int CLIENT_SEND_FAILED = 10;
        public static final int BLOCKED = 11;

    }

    public static class MsgType {

        public static final int TEXT = 1;
        public static final int IMAGE = 2;
        public static final int VIDEO = 3;
        public static final int AUDIO = 4;
        public static final int DOODLE = 5;
        public static final int EMOTICON = 6;
        public static final int LBS = 7;
        public static final int FILE = 8;
        public static final int INSTRUCTION = 9;
        public static final int NOTIFICATION = 10;
        public static final int CUSTOM = 1024;
    }

    public static class SessionType {

        public static final int CONTACT = 0;
        public static final int GROUP = 1;
        public static final int MATCH = 3;
    }
}
