/*
 * Runs one MQTT push channel, numbered 5 in the PushkitUtil calls, as a singleton whose work is
 * posted to a Handler on the pushkit thread. Turning the channel on stores the debug setting and
 * marks the channel on. It then runs checkConnect, which may refresh the server IP list and the
 * registration token over blocking HTTP before tryPahoConnect builds or reuses the PahoClient,
 * connects, subscribes and checks ping. Failed or incomplete attempts come back through
 * notifyCheckConnect as delayed MSG_CHECK_CONNECT messages, and tryCount caps them at three until
 * clearReconnectAction resets it. IP list, index, token, client id and the request flags live in
 * MTPushConfig. applicationContext must be set through notifyTurnOnPush, notifyTurnOffPush or
 * initContext before any other method runs.
 */
package com.renvozo.pushkit.mtpush.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.renvozo.pushkit.PushHttpWrapper;
import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.listener.MTPushListener;
import com.renvozo.pushkit.map.MatchMaker;
import com.renvozo.pushkit.mtpush.MTPushConfig;
import com.renvozo.pushkit.mtpush.MsgStoreSP;
import com.renvozo.pushkit.mtpush.PahoClient;
import com.renvozo.pushkit.mtpush.SleepInterceptor;
import com.renvozo.pushkit.mtpush.WakeupJobService;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every message posted to the handler field ends up in handleMessage on the pushkit looper, so the
 * connect, token and IP steps reached from doMessage run one at a time on that thread.
 */
public class MTPushManager implements Handler.Callback {
    /**
     * For MSG_TURN_ON_PUSH, arg1 of 0 means isDialog is true. For MSG_CHECK_CONNECT, arg1 of 0
     * means reconnect.
     */
    public static final int MSG_TURN_ON_PUSH = 1;
    public static final int MSG_CHECK_CONNECT = 2;
    public static final int MSG_CHECK_NEW_MQTT_CLIENT = 3;
    public static final int MSG_CHECK_PING = 4;
    public static final int MSG_TRY_SUBSCRIBE = 5;
    public static final int MSG_TURN_OFF_PUSH = 6;
    /**
     * MQTT lifecycle codes: START reports the server and schedules GOING, GOING repeats every 30
     * seconds, and END reports the server with a Throwable.
     */
    public final static int MSG_MQTT_START = 7;
    public final static int MSG_MQTT_GOING = 8;
    public final static int MSG_MQTT_END = 9;


    public static String PATTERN_IP = "(\\d*\\.){3}\\d*";
    /**
     * Created eagerly, so the listener lookup and the PahoClient construction happen when the
     * class is first used.
     */
    private static final MTPushManager INSTANCE = new MTPushManager();

    private Context applicationContext;
    private final PahoClient pahoClient;
    /**
     * Counts checkConnect attempts. At 3, checkConnect returns at once and tryPahoConnect stops
     * retrying client creation, until clearReconnectAction sets it back to 0.
     */
    private int tryCount = 0;
    /**
     * Starts as NONE, so listener calls still have a target when the MatchMaker lookup fails.
     */
    private MTPushListener listener = MTPushListener.NONE;
    /**
     * Non-null only while registered with ConnectivityManager. requestNetwork registers only when
     * it is null, and stopPush sets it back to null.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    private MTPushManager() {
        // Must run before the next line, because PahoClient receives whatever listener this
        // assigns.
        initMTPushListener();
        pahoClient = new PahoClient(listener);
    }

    private void initMTPushListener() {
        try {
            // Catching Throwable also covers class-loading errors; in every failure case the
            // listener stays NONE.
            listener = MatchMaker.getMTPushListener();
        } catch (Throwable throwable) {
            PushkitUtil.log().d("no pushkit.action.MTPushListener");
        }
    }

    /**
     * Bound to the pushkit thread's looper, so every notify method hands its work to that thread.
     */
    private final Handler handler = new Handler(PushkitConst.threadPushkit().getLooper(), this);

    public static MTPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Compares the stored debug flag with the new one. For example, stored false and passed true
     * logs the mismatch, wipes all cached config, disconnects the client, and then stores true.
     */
    public void init(Context applicationContext, boolean isDialog) {
        //测试包修改了配置,需要清除所有的缓存
        boolean oldDebug = MTPushConfig.config().isDebuggable(applicationContext);
        StringBuilder logSb = new StringBuilder("MTPush init isDebug = " + isDialog);
        if (isDialog != oldDebug) {
            logSb.append(", but oldDebug=").append(oldDebug).append(" clear all cache data.");
            MTPushConfig.config().clearAll(applicationContext);
            pahoClient.disconnect();
        }
        PushkitUtil.log().d(logSb.toString());

        // Stored after the comparison so the next init compares against this value.
        MTPushConfig.config().setDebuggable(applicationContext, isDialog);
    }

    public void checkConnect(boolean isReconnect) {
        // Three calls take tryCount from 0 to 3; a fourth call logs and returns without any
        // network work.
        if (tryCount >= 3) {
            PushkitUtil.log().d("checkConnect tryCount>=3, return.");
            return;
        }

        tryCount++;

        //第一次打开推送通道时，还没有获取ip列表，需要再请求一次ip列表
        if (isNeedRequestNewIp(applicationContext)) {
            //请求ip
            requestIpAddress(applicationContext);
        }

        // requestRegisterToken re-checks this flag itself. On success it already calls
        // tryPahoConnect(true), so the call on the next line is a second connect pass.
        if (MTPushConfig.config().isRequestTokenFlag(applicationContext)) {
            requestRegisterToken(true);
        }
        tryPahoConnect(isReconnect);
    }

    /**
     * Marks channel 5 off first, so later tryPahoConnect and requestRegisterToken calls stop at
     * their channel check.
     */
    public void stopPush(Context applicationContext) {
        PushkitUtil.setChannelOnOff(this.applicationContext, 5, false);
        pahoClient.disconnect();
        ConnectivityManager cm = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // stopPush clears the callback reference after unregistering it, so requestNetwork
        // registers a new one on the next turn-on.
        if (networkCallback != null) {
            // The reference is cleared after unregistering so a later turn-on can register again.
            cm.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    private void requestNetwork(Context applicationContext) {
        ConnectivityManager cm = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        int permissionSR = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_NETWORK_STATE);
        // Without ACCESS_NETWORK_STATE no callback is registered, and reconnects then depend only
        // on other checkConnect triggers.
        if (permissionSR == PackageManager.PERMISSION_GRANTED && networkCallback == null) {
            networkCallback = new MTPushNetworkCallback();
            cm.registerNetworkCallback(request, networkCallback);
        }

    }

    /*是否请求最新的ip   true:请求  false:不请求*/
    public boolean isNeedRequestNewIp(Context context) {
        //是否有请求ip的flag
        boolean isNeedRequestIP = MTPushConfig.config().isRequestIpAddressFlag(context);
        // Decides in cascade: the stored request flag wins; otherwise an empty list, or a first
        // entry matching PATTERN_IP, forces a request; otherwise an elapsed request time does. A
        // true result also records a new request time, so calling it has a side effect.
        if (!isNeedRequestIP) {
            //ip列表是否为空
            ArrayList<String> ipAddressList = MTPushConfig.config().getIPAddressList(context);
            if (ipAddressList.size() != 0) {
                if (!TextUtils.isEmpty(ipAddressList.get(0))){
                    String regEx = PATTERN_IP;
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(ipAddressList.get(0));
                    boolean rs = m.find();
                    if (rs){
                        isNeedRequestIP = true;
                    }
                }
            }else {
                isNeedRequestIP = true;
            }
        }
        if (!isNeedRequestIP) {
            //到了下次请求时间则重新请求
            long requestTime = MTPushConfig.config().getRequestIpAddressTime(context);
            // getRequestIpAddressTime is compared with the current time as the moment when a
            // refresh becomes due.
            if (System.currentTimeMillis() >= requestTime) {
                isNeedRequestIP = true;
            }
        }
        if (isNeedRequestIP) {
            //记录当次请求请求时间
            MTPushConfig.config().setRequestIpAddressTime(context);
        }
        return isNeedRequestIP;
    }

    /**
     * Returns early when there is no network, when channel 5 is off, or when the token flag is
     * clear. Otherwise it requests a token if the client id or token is missing, or whenever
     * isForce is true, as it is from checkConnect.
     */
    public void requestRegisterToken(boolean isForce) {
        //1.网络是否好
        if (!PushkitUtil.checkNetConnection(applicationContext)) {
            PushkitUtil.log().e("mt reqRegisterToken network doesn't works");
            return;
        }
        //2.通道是否打开
        if (!PushkitUtil.isChannelOn(applicationContext, 5)) {
            PushkitUtil.log().e("mt reqRegisterToken return. isPushOn=false");
            return;
        }
        //3.是否需要请求token
        if (!MTPushConfig.config().isRequestTokenFlag(applicationContext)) {
            PushkitUtil.log().e("mt requestRegisterToken return. isNeedReqToken = false");
            return;
        }

        //4.token 和 clientId 是否有值
        String baseUrl = MTPushConfig.config().getBaseUrl(applicationContext);
        String url = baseUrl + "push/1/registration/tokens";
        String oldClientId = MTPushConfig.config().getClientId(applicationContext);
        String oldToken = MTPushConfig.config().getToken(applicationContext);
        PushkitUtil.log().d("mt reqRegisterToken..., clientId=" + oldClientId + " hasToken=" + !TextUtils.isEmpty(oldToken));

        if ((TextUtils.isEmpty(oldToken) || TextUtils.isEmpty(oldClientId))
                || isForce) { //如果没有clientId或者token则重新获取

            //5.获取appKey并发起请求
            String appKey = PushkitUtil.getMetaDataString(applicationContext, "MTPUSH_APP_KEY");
            PushkitUtil.log().d("mt hasAppKey=" + !TextUtils.isEmpty(appKey));

            // A form body carrying the old client id is attached only when one is stored;
            // otherwise no post body is set on the request.
            FormBody formBody = null;
            if (!TextUtils.isEmpty(oldClientId)) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("clientid", oldClientId);
                formBody = formBuilder.build();
            }

            Request.Builder requestBuilder = PushHttpWrapper.newRequestBuilder()
                    .url(url)
                    .addHeader("Authorization", "appkey " + appKey);

            if (formBody != null) {
                requestBuilder.post(formBody);
            }

            Request request = requestBuilder.build();
            OkHttpClient okHttpClient = PushkitUtil.okHttpClient();
            try {
                Response response = okHttpClient.newCall(request).execute();
                String clientId = response.header("X-Client-Id");
                String resp = response.body() == null ? null : response.body().string();

                PushkitUtil.log().d("mt respRegisterToken: clientId=" + clientId + " respEmpty=" + TextUtils.isEmpty(resp));
                // A null or non-JSON body throws here, and the catch below sets the token flag
                // again so the next checkConnect retries.
                JSONObject jsonObject = new JSONObject(resp);
                String token = jsonObject.optString("token");

                boolean isCidOk = !TextUtils.isEmpty(clientId);
                boolean isTokenOk = !TextUtils.isEmpty(token);
                // Both the X-Client-Id header and the token field are needed. The flag is cleared
                // and both values are cached before the token is sent to pushkit and the
                // connection is redone with the new credentials.
                if (isCidOk && isTokenOk) {
                    MTPushConfig.config().setRequestTokenFlag(applicationContext, false);
                    //获取token 成功,需要把cid 和 token缓存
                    MTPushConfig.config().setClientId(applicationContext, clientId);
                    MTPushConfig.config().setToken(applicationContext, token);
                    PushkitUtil.sendToken2Pushkit(applicationContext, token, 5);

                    //token获取成功, 再次开启连接服务器clientId、serverUrl、netStatus
                    tryPahoConnect(true);
                } else {
                    // Thrown so the partial-response case goes through the same catch as network
                    // and parse errors.
                    throw new AndroidRuntimeException("reqRegisterToken fail: cidOk=" + isCidOk + ", tokenOk=" + isTokenOk);
                }

            } catch (Throwable e) {
                //获取token 失败, 下次检查连接时再次获取
                PushkitUtil.log().e("reqRegisterToken error.", e);
                MTPushConfig.config().setRequestTokenFlag(applicationContext, true);
            }

        }
    }


    /**
     * Fetches base URL + "push". Only a parsed, non-empty list resets the index to 0 and clears
     * the request flag. On any failure it just logs, so the flag and the old list stay as they
     * were.
     */
    public void requestIpAddress(Context context) {
        String url = MTPushConfig.config().getBaseUrl(context) + "push";
        PushkitUtil.log().d("mt requestIpAddress ... ");

        Request request = PushHttpWrapper.newRequestBuilder().url(url).build();
        OkHttpClient okHttpClient = PushkitUtil.okHttpClient();
        try {
            Response response = okHttpClient.newCall(request).execute();
            String respIpAddress = response.body() == null ? null : response.body().string();

            PushkitUtil.log().d("mt respIpAddress:" + respIpAddress);
            if (parseIpAddress(context, respIpAddress)) {
                //请求成功的情况下更新ip index
                MTPushConfig.config().setCurIpAddressIndex(context, 0);
                MTPushConfig.config().setRequestIpAddressFlag(context, false);
            } else {
                throw new AndroidRuntimeException("mt resp can't find ip list.");
            }
        } catch (Throwable e) {
            PushkitUtil.log().e("mt requestIpAddress errors ", e);
        }
    }

    /**
     * Expects {"data":{"push":[...]}} and drops empty entries; ["a","","b"] is stored as [a, b].
     * If nothing is left it returns false and the stored list is left unchanged.
     */
    private boolean parseIpAddress(Context context, String respIpAddress) throws JSONException {
        boolean isOK = false;
        JSONObject data = new JSONObject(respIpAddress).optJSONObject("data");
        if (data != null) {
            JSONArray ipArray = data.optJSONArray("push");
            if (ipArray != null && ipArray.length() > 0) {
                ArrayList<String> ipList = new ArrayList<>();
                for (int i = 0; i < ipArray.length(); i++) {
                    String ipAddress = ipArray.optString(i);
                    if (!TextUtils.isEmpty(ipAddress)) {
                        ipList.add(ipAddress);
                    }

                }
                if (ipList.size() > 0) {
                    MTPushConfig.config().setIPAddressList(context, ipList);
                    isOK = true;
                }
            }
        }
        return isOK;
    }

    public void tryPahoConnect(boolean isReconnect) {
        //1.网络是否好
        if (!PushkitUtil.checkNetConnection(applicationContext)) {
            PushkitUtil.log().e("mt tryPahoConnect network doesn't works");
            return;
        }

        //2.通道是否打开
        if (!PushkitUtil.isChannelOn(applicationContext, 5)) {
            PushkitUtil.log().e("mt tryPahoConnect isPushOn=false, connection stopped");
            return;
        }
        String serverUrl = getRequestIPAddress();
        String cid = MTPushConfig.config().getClientId(applicationContext);
        //判断clientId和serverUrl是否为空
        boolean isClientIdEmpty = TextUtils.isEmpty(cid);
        boolean isServerUrlEmpty = TextUtils.isEmpty(serverUrl);
        // A missing client id sets the token flag. A missing server URL relies on
        // isNeedRequestNewIp treating an empty list as a reason to request. Both cases reschedule
        // through notifyCheckConnect.
        if (isClientIdEmpty || isServerUrlEmpty) { //链接参数有误,请重新获取
            PushkitUtil.log().d("mt clientId=" + (TextUtils.isEmpty(cid) ? "empty" : cid)
                    + " serverUrl=" + (TextUtils.isEmpty(serverUrl) ? "empty" : serverUrl)
                    + " checkConnect params erros, goto checkConnect.");
            //跳转到checkConnect重新获取token和ip
            if (isClientIdEmpty) {
                //1.进来后如果cid为空，则先获取cid
                MTPushConfig.config().setRequestTokenFlag(applicationContext, true);
            }
            notifyCheckConnect(true);
            return;
        }

        // If creating the client on this thread throws, creation is retried on the main thread
        // unless tryCount has reached 3. That path re-enters checkConnect itself, so this call
        // returns.
        if (pahoClient.needNewMqttClient(serverUrl, cid)) {
            boolean isSucceed = tryNewMqttClient(serverUrl, cid);
            if (!isSucceed && tryCount >= 3) {
                PushkitUtil.log().d("mt tryNewMqttClient more than 5. Oh!! ");
                return;
            }
            if (!isSucceed) {
                //后台创建 mqtt client异常, 需要在UI线程中创建
                newMqttClientByUIThread(serverUrl, cid, isReconnect);
                return;
            }

            PushkitUtil.log().d("mt tryNewMqttClient success.");
        }

        // Saved only after client creation succeeded or was not needed.
        MTPushConfig.config().setServerUrl(serverUrl);
        // isReconnect forces a disconnect, so doConnect below starts a fresh connection instead of
        // reusing the current one.
        if (isReconnect) {
            pahoClient.disconnect();
        }

        if (!pahoClient.isConnected()) {
            pahoClient.doConnect(applicationContext);
        }

        // Subscribe and ping check run in this order after the connect call on every pass that
        // gets this far.
        trySubscribe();

        pahoClient.checkPing();

    }

    /**
     * The finally block always posts MSG_CHECK_CONNECT straight to the pushkit handler, keeping
     * the arg1 encoding (reconnect maps to 0). This skips notifyCheckConnect's duplicate check and
     * delay; the loop is bounded only by tryCount.
     */
    private void newMqttClientByUIThread(final String serverUrl, final String cid, final boolean isReconnect) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    pahoClient.tryNewMqttClient(serverUrl, cid);
                    PushkitUtil.log().d("newMqttClientByUIThread success.");
                } catch (Throwable e) {
                    PushkitUtil.log().e("newMqttClientByUIThread error.", e);
                } finally {
                    Message message = MTPushManager.this.handler.obtainMessage(MSG_CHECK_CONNECT, isReconnect ? 0 : 1, 0);
                    MTPushManager.this.handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Catches Throwable so errors as well as exceptions fall back to the main-thread path.
     */
    private boolean tryNewMqttClient(String serverUrl, String cid) {
        boolean isSucceed = false;
        try {
            pahoClient.tryNewMqttClient(serverUrl, cid);
            isSucceed = true;
        } catch (Throwable throwable) {
            PushkitUtil.log().e("tryNewMqttClient errors. change to ui thread", throwable);
        }
        return isSucceed;
    }

    public String getRequestIPAddress() {
        ArrayList<String> ipAddressList = MTPushConfig.config().getIPAddressList(applicationContext);
        String ipAddressUrl = null;
        if (ipAddressList == null || ipAddressList.isEmpty()) {
            ipAddressUrl = null;
        } else {
            int index = MTPushConfig.config().getCurIpAddressIndex(applicationContext);
            if (index >= ipAddressList.size()) {
                index = 0;
                MTPushConfig.config().setCurIpAddressIndex(applicationContext, index);//超长则置为0
            }
            String ipAddress = ipAddressList.get(index);
            ipAddressUrl = "ssl://" + ipAddress;
        }
        return ipAddressUrl;
    }

    /**
     * In debug builds the failure is rethrown so it surfaces. Otherwise it is logged, reported to
     * the listener, and false is returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            return doMessage(msg);
        } catch (Throwable throwable) {
            if (MTPushConfig.config().isDebuggable(applicationContext)) {
                throw throwable;
            }
            PushkitUtil.log().e("mt doMessage error.", throwable);
            listener.mtpushError("mtpushManager", throwable);
        }
        return false;
    }

    private boolean doMessage(Message msg) {
        switch (msg.what) {
            case MSG_TURN_ON_PUSH:
                boolean isDebug = msg.arg1 == 0;
                PushkitUtil.log().d("MTPush On");
                //开始之前先初始化
                init(applicationContext, isDebug);
                PushkitUtil.setChannelOnOff(applicationContext, 5, true);
                checkConnect(false);
                // Read after checkConnect, so this is either a token fetched during that call or
                // the previously stored value, which may be empty.
                String token = MTPushConfig.config().getToken(applicationContext);
                PushkitUtil.sendToken2Pushkit(applicationContext, token, 5);
                // Registered after the first connect attempt; any later onAvailable schedules a
                // new check.
                requestNetwork(applicationContext);//开始通道后再监听网络变化
                WakeupJobService.scheduleJobService(applicationContext);
                releaseLocalMsg();
                break;
            case MSG_TURN_OFF_PUSH:
                PushkitUtil.log().d("MTPush Off");
                // Does nothing when channel 5 is already off.
                if (PushkitUtil.isChannelOn(applicationContext, 5)) {
                    MTPushManager.getInstance().stopPush(applicationContext);
                    PushkitUtil.setChannelOnOff(applicationContext, 5, false);
                }
                break;
            case MSG_CHECK_CONNECT:
                boolean isReconnect = msg.arg1 == 0;
                checkConnect(isReconnect);
                break;
            case MSG_CHECK_PING:
                pahoClient.checkPing();
                break;
            case MSG_TRY_SUBSCRIBE:
                trySubscribe();
                break;
            case MSG_MQTT_START:
                //mqtt start connect
                if (msg.obj instanceof String) {
                    String serverUrl = String.valueOf(msg.obj);
                    listener.mqttLiveStart(serverUrl, PahoClient.mqttCount);
                    Message goingMsg = Message.obtain();
                    goingMsg.obj = serverUrl;
                    goingMsg.what = MSG_MQTT_GOING;
                    // Starts a 30-second heartbeat that keeps the same server URL.
                    handler.sendMessageDelayed(goingMsg, 30000L);
                }
                break;
            case MSG_MQTT_GOING:
                //mqtt listener going ; next send going msg
                if (msg.obj instanceof String) {
                    String serverUrl = String.valueOf(msg.obj);
                    listener.mqttLiveGoing(serverUrl, PahoClient.mqttCount);
                    // Removing pending GOING messages first keeps at most one queued heartbeat.
                    handler.removeMessages(MSG_MQTT_GOING);
                    Message goingMsg = Message.obtain();
                    goingMsg.what = MSG_MQTT_GOING;
                    goingMsg.obj = serverUrl;
                    handler.sendMessageDelayed(goingMsg, 30000L);
                }
                break;
            case MSG_MQTT_END:
                //mqtt listener end
                if (msg.obj instanceof Pair) {
                    Pair pair = (Pair) msg.obj;
                    String serverUrl = (String) pair.first;
                    Throwable throwable = (Throwable) pair.second;
                    listener.mqttLiveEnd(serverUrl, PahoClient.mqttCount, throwable);
                }
                break;
            default: {
                break;
            }
        }
        // true for every code, including unknown ones, so handleMessage returns false only after a
        // caught error.
        return true;
    }

    /**
     * Messages stored while sleeping stay stored during sleep hours. Otherwise every stored entry
     * is cleared, and only String payloads still valid are sent. expireTime is treated as seconds:
     * an endTime of 1000 becomes 1,000,000 ms, which is already past, so that entry is dropped. An
     * endTime of 0 never expires.
     */
    private void releaseLocalMsg() {
        if (SleepInterceptor.isSleepHours()) {
            return;//如果当前是睡眠时间，不释放本地消息
        }
        Map<String, ?> allMsgs = MsgStoreSP.getAllMsgs();
        if (allMsgs == null || allMsgs.size() == 0) {
            return;
        }
        Set<String> keySet = allMsgs.keySet();
        for (String pushId : keySet) {
            Object msg = allMsgs.get(pushId);
            if (msg instanceof String) {
                String payload = (String) msg;
                long endTime = SleepInterceptor.expireTime(payload);
                boolean valid = endTime == 0 || endTime * 1000 >= System.currentTimeMillis();
                if (valid) {
                    PushkitUtil.log().d("send sleep pushId:" + pushId);
                    PushkitUtil.sendPayload2Puskit(applicationContext, payload, 5, false, true);
                }
            }
            MsgStoreSP.clear(pushId);
        }
    }

    /**
     * Uses the cached client id, so subscription follows whatever the last successful token
     * request stored.
     */
    public void trySubscribe() {
        String clientId = MTPushConfig.config().getClientId(applicationContext);
        pahoClient.trySubscribe(clientId);
    }

    /**
     * Advances to the next server. Past the end it wraps to 0 and sets the IP request flag. With
     * three entries, index 1 becomes 2, and index 2 becomes 3, which fails 3 + 1 <= 3, so it
     * becomes 0 and a refresh is requested. An empty list always yields 0 with the flag set.
     */
    public int nextIpIndex() {
        int ipIndex = MTPushConfig.config().getCurIpAddressIndex(applicationContext);
        ipIndex += 1;
        if (ipIndex + 1 > MTPushConfig.config().getIPAddressList(applicationContext).size()) {
            ipIndex = 0;
            MTPushConfig.config().setRequestIpAddressFlag(applicationContext, true);
        }
        MTPushConfig.config().setCurIpAddressIndex(applicationContext, ipIndex);
        return ipIndex;
    }

    /**
     * Skipped when a check is already pending or the client is connecting. Otherwise it posts one
     * delayed MSG_CHECK_CONNECT whose arg1 is 0 for reconnect.
     */
    public void notifyCheckConnect(boolean isReconnect) {
        if (handler.hasMessages(MTPushManager.MSG_CHECK_CONNECT)) { //避免重复检查连接
            return;
        }

        if (pahoClient.isConnecting()) { //正在连接时不再检查
            return;
        }

        //做一个double check的动作
        if (handler.hasMessages(MTPushManager.MSG_CHECK_CONNECT)) {
            return;
        }

        long delay = waitingTime();
        Message sendMsg = handler.obtainMessage(MTPushManager.MSG_CHECK_CONNECT);
        sendMsg.arg1 = isReconnect ? 0 : 1;
        handler.sendMessageDelayed(sendMsg, delay);
    }

    public void notifyTrySubscribe() {
        handler.sendEmptyMessage(MTPushManager.MSG_TRY_SUBSCRIBE);
    }

    public void notifyCheckPing() {
        handler.sendEmptyMessage(MTPushManager.MSG_CHECK_PING);
    }

    public void notifyMessage(Message message) {
        handler.sendMessage(message);
    }

    /**
     * Drops pending checks and lets checkConnect run three more attempts.
     */
    public void clearReconnectAction() {
        handler.removeMessages(MTPushManager.MSG_CHECK_CONNECT);
        tryCount = 0;
    }

    /**
     * With tryCount 0 the delay is 0. With tryCount 2 and no network it is 5000 ms. With tryCount
     * 2 and a working network it is 0.
     */
    private long waitingTime() {
        //第一次不等待; 之后仅在网络不通时等待
        int timeDelay = tryCount != 0 && !PushkitUtil.checkNetConnection(applicationContext) ? 5 : 0;
        return timeDelay * 1000L;
    }

    /**
     * Sets the context on the caller's thread before posting, so doMessage sees it when the
     * message runs. arg1 is 0 when isDialog is true.
     */
    public void notifyTurnOnPush(Context context, boolean isDialog) {
        initContext(context);
        Message message = handler.obtainMessage(MTPushManager.MSG_TURN_ON_PUSH);
        message.arg1 = isDialog ? 0 : 1;
        notifyMessage(message);
    }

    /**
     * Keeps the application context rather than the caller's and publishes it to PushkitConst for
     * other pushkit code.
     */
    public void initContext(Context context) {
        applicationContext = context.getApplicationContext();
        PushkitConst.applicationContext = applicationContext;
    }

    public void notifyTurnOffPush(Context context) {
        initContext(context);
        notifyMessage(handler.obtainMessage(MTPushManager.MSG_TURN_OFF_PUSH));
    }

    /**
     * Runs on ConnectivityManager's callback thread and hands the work to the handler. When the
     * channel is on, it resets attempts and schedules a check that does not force a reconnect;
     * with tryCount at 0 that check has no delay.
     */
    private class MTPushNetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            if (!PushkitUtil.isChannelOn(applicationContext, 5)) {
                PushkitUtil.log().e("return Network onAvailable, isPushOn=false");
                return;
            }
            MTPushManager.getInstance().clearReconnectAction();
            MTPushManager.getInstance().notifyCheckConnect(false);
        }

    }
}
