/*
 * Wraps a Paho MQTT client for the push channel. tryNewMqttClient must run first: it closes any
 * old client, builds a PingClient for the given server and client id, and installs the callback.
 * doConnect then connects with the package name as user and an app-key-plus-token password, and
 * subscribes to "/push/<clientId>". Each arriving message is filtered by mid through diskOnlyID,
 * its base64 inner payload decoded, then sent on or held by SleepInterceptor. Results go to the
 * MTPushListener and, as messages, to MTPushManager, while the inherited isConnecting and isClosed
 * flags keep connects from overlapping and stop reconnects after disconnect.
 */
package com.renvozo.pushkit.mtpush;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.renvozo.pushkit.DiskOnlyID;
import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.listener.MTPushListener;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

import java.net.URLEncoder;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class PahoClient extends PushClient {

    public static final int TIME_2_WAIT = 30000;

    /**
     * Null until tryNewMqttClient runs and again after disconnect; each method checks it before
     * use.
     */
    private PingClient mqttClient;

    /**
     * MqttClient has no checkPing(); the MqttAsyncClient it wraps (protected field aClient) does.
     */
    private static class PingClient extends MqttClient {
        PingClient(String serverURI, String clientId) throws MqttException {
            super(serverURI, clientId, null);
        }

        /**
         * Failures are logged, not thrown, so callers of checkPing never see an exception from it.
         */
        void checkPing() {
            try {
                aClient.checkPing(null, null);
            } catch (MqttException e) {
                PushkitUtil.log().e("checkPing", e);
            }
        }
    }

    /**
     * A message whose mid diskOnlyID.isOnly rejects is dropped before its payload is decoded.
     */
    DiskOnlyID diskOnlyID = new DiskOnlyID("PahoClient");

    private MTPushListener listener;

    public PahoClient(MTPushListener listener) {
        this.listener = listener;
    }


    @Override
    public void doConnect(Context context) {
        connectMqttServer(context);
    }

    @Override
    public boolean isConnected() {
        if (mqttClient == null) {
            return false;
        }

        return mqttClient.isConnected();
    }

    MqttConnectOptions options;

    /**
     * Static, so the count keeps rising across all PahoClient instances; each attempt adds one and
     * the value goes to both the start and end listener calls.
     */
    public static int mqttCount = 0;//统计连接mqtt的次数

    /**
     * Synchronized together with the isConnecting check so one connect runs at a time; a null
     * context or a client not yet built by tryNewMqttClient ends the call before anything is
     * reported.
     */
    private synchronized void connectMqttServer(Context context) {

        if (context == null) {
            PushkitUtil.log().d("Context is null, must set Context");
            return;
        }

        if (mqttClient == null) {
            PushkitUtil.log().d("connectMqttServer retrun. mqttClient is null.");
            return;
        }
        String clientId = mqttClient.getClientId();
        String mqttServer = mqttClient.getServerURI();
        if (isConnecting) {
            PushkitUtil.log().d(clientId + " is isConnecting  to server");
            return;
        }

        try {


            if (!isConnected()) {

                PushkitUtil.log().d("connecting 2 mqttServer:" + mqttServer + " clientId=" + clientId);

                // Set before the blocking connect and cleared in the finally block on every path,
                // success or failure.
                isConnecting = true;
                mqttCount += 1;
                listener.mqttConnectStart(mqttServer,mqttCount);

                // Options are built once and reused, so the user name stays the package name from
                // the first call, while the password is rebuilt on each attempt to pick up a new
                // token.
                if (options == null) {
                    options = new MqttConnectOptions();
                    // With a clean session the server keeps no subscriptions, which is why
                    // isSubscribeDone is reset after each connect.
                    options.setCleanSession(true);//清除以前的会话信息
                    options.setKeepAliveInterval(300);//这是心跳检测时间
                    options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);

                    String userName = context.getPackageName();
                    options.setUserName(userName);
                }

                String appKey = PushkitUtil.getMetaDataString(context, "MTPUSH_APP_KEY");
                String token = MTPushConfig.config().getToken(context);
                // Both values are URL-encoded so separators inside them keep the form intact, e.g.
                // an app key "a&b" becomes "appkey=a%26b".
                String password = "appkey=" + URLEncoder.encode(appKey, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8");

                options.setPassword(password.toCharArray());

                // Blocks until connected or failed, bounded by the 30 second wait set in
                // tryNewMqttClient.
                mqttClient.connect(options);

                notifyMqttConnectDone(mqttServer);

                PushkitUtil.log().d("mqttClient connected");
                isSubscribeDone = false;
                trySubscribe(clientId);

                // Cleared only after a successful connect, so a client closed by disconnect stays
                // closed through a failed attempt.
                isClosed = false;


            } else {
                PushkitUtil.log().e(clientId + " has already connected to mqtt server " + mqttServer);
                trySubscribe(clientId);
            }

        } catch (MqttException e) {
            listener.mqttConnectEnd(mqttServer,mqttCount, e);

            int errorCode = e.getReasonCode();
            // The client already counts as connected, so this is treated as success and the
            // subscription is attempted.
            if (errorCode == MqttException.REASON_CODE_CLIENT_CONNECTED) {
                PushkitUtil.log().d("mqtt: client connected");
                trySubscribe(clientId);
            } else if (errorCode == MqttException.REASON_CODE_CONNECT_IN_PROGRESS) {
                PushkitUtil.log().d("mqtt: connect in progress");
            } else {
                PushkitUtil.log().e("MqttException2! reasonCode=" + errorCode, e);

                //用户名或者密码不正确,当token不正确时,仅当成一个IP处理,不影响其他IP
                if (errorCode == MqttException.REASON_CODE_FAILED_AUTHENTICATION) {//认证失败
                    // An authentication failure is put down to the token, not the address: the
                    // token is cleared and a new one requested, while the IP index stays where it
                    // is.
                    MTPushConfig.config().setToken(context, "");
                    MTPushConfig.config().setRequestTokenFlag(context,true);//重新激活->再请求Token
                } else {
                    // Any other connect failure moves MTPushManager on to the next address for the
                    // next attempt.
                    MTPushManager.getInstance().nextIpIndex();
                }
            }
        } catch (Exception e) {
            listener.mqttConnectEnd(mqttServer,mqttCount, e);
            PushkitUtil.log().d("MqttException failed3!", e);
        } finally {
            isConnecting = false;
        }
    }

    /**
     * Reports success to the listener with a null error, then posts a message with what 7 carrying
     * the server URI to MTPushManager.
     */
    private void notifyMqttConnectDone(String mqttServer) {
        listener.mqttConnectEnd(mqttServer,mqttCount,null);
        //通知连接完成
        {
            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = mqttServer;
            MTPushManager.getInstance().notifyMessage(msg);
        }
    }

    private boolean isSubscribeDone = false;

    /**
     * Subscribes at QoS 1 once per connection; after success, later calls only clear the reconnect
     * action, and a failed subscribe leaves the flag false so the next call tries again.
     */
    @Override
    public void trySubscribe(String clientId) {


        if (mqttClient == null) {
            return;
        }

        if (isSubscribeDone) {
            //已订阅，清除重连任务
            MTPushManager.getInstance().clearReconnectAction();
            return;
        }

        String topic = "/push/" + clientId;
        try {
            mqttClient.subscribe(topic, 1);
            isSubscribeDone = true;
            PushkitUtil.log().d("mqtt finish 'subscribe'");
            //订阅成功，清除重连任务
            MTPushManager.getInstance().clearReconnectAction();
        } catch (MqttException e) {
            PushkitUtil.log().e("trySubscribe failed. topic=" + topic, e);
        }
    }

    /**
     * 未关闭时，通知MTPushManager检查连接
     */
    public void reconnection() {
        // Once disconnect has run, loss events no longer ask MTPushManager for a connection check.
        if (isClosed) {
            PushkitUtil.log().e("mt reconnection() client was closed");
            return;
        }

        MTPushManager.getInstance().notifyCheckConnect(false);
    }

    /**
     * Sets isClosed before tearing down so the connectionLost callback fired by the forced
     * disconnect does not ask for a reconnect; then closes and drops the client, and last posts a
     * message with what 9 carrying the current request address and a null error.
     */
    public void disconnect() {

        //在本类里销毁MqttClient
        isClosed = true;
        MTPushManager.getInstance().clearReconnectAction();

        if (mqttClient == null) {
            return;
        }

        if(mqttClient.isConnected()) {
            //step1.先断开连接
            try {
                PushkitUtil.log().d("mqttCleint start to disconnect");
                // Quiesce and disconnect timeouts of 1 ms each, so the call returns almost at once
                // instead of waiting for in-flight work.
                mqttClient.disconnectForcibly(1, 1);
                PushkitUtil.log().d("mqttCleint disconnect, end.");
            } catch (MqttException e) {
                PushkitUtil.log().e("mqttCleint disconnect failed.", e);
            } finally {
                try {
                    mqttClient.close();
                    mqttClient = null;

                    PushkitUtil.log().d("mqttCleint client close finished");
                } catch (Exception e) {
                }


            }
        } else {
            try {
                mqttClient.close();
            } catch (Exception e) {
                PushkitUtil.log().e("mqttCleint close failed.", e);
            }
            mqttClient = null;
        }

        //通知mqttClient已经销毁完成
        {
            Message msg = Message.obtain();
            msg.what = 9;
            String mqttServer = MTPushManager.getInstance().getRequestIPAddress();
            msg.obj = new Pair<String, Throwable>(mqttServer, null);
            MTPushManager.getInstance().notifyMessage(msg);
        }
    }

    @Override
    public void checkPing() {
        //做一次ping
        if (mqttClient != null && mqttClient.isConnected()) {
            // Runs only while connected; PingClient.checkPing logs its own errors.
            mqttClient.checkPing();
            PushkitUtil.log().d("mt done checkPing...");
        }
    }

    /**
     * 服务器地址或clientId与当前mqttClient不同时需要新建
     */
    public boolean needNewMqttClient(String mqttServer, String clientId) {

        if (mqttClient == null) {
            return true;
        }

        // Null arguments compare as empty strings, e.g. a null client id against a client built
        // with "c1" gives true.
        if (mqttServer == null) {
            mqttServer = "";
        }

        if (clientId == null) {
            clientId = "";
        }

        String server = mqttClient.getServerURI();
        String id = mqttClient.getClientId();

        // True when either the server URI or the client id differs from the current client's.
        return !mqttServer.equals(server) || !clientId.equals(id);
    }

    /**
     * 断开已有的mqttClient，并新建一个
     */
    public void tryNewMqttClient(final String mqttServer, String clientId) throws Throwable {

        // disconnect also sets isClosed, which stays true until the next successful connect, so
        // losses in between never trigger a reconnect.
        if (mqttClient != null) {
            disconnect();
        }

        if (mqttClient == null) {

            mqttClient = new PingClient(mqttServer, clientId);

            mqttClient.setTimeToWait(30 * 1000);//设置等待时间


            //step3.创建回调
            mqttClient.setCallback(new MqttCallback() {
                // Captured once when the callback is built; if it is null then, lost connections
                // never reconnect and arriving messages are never sent on.
                Context context = PushkitConst.applicationContext;

                @Override
                public void connectionLost(Throwable throwable) {
                    PushkitUtil.log().d("PahoClient connectionLost:" + throwable.getMessage() + " isClosed=" + isClosed);

                    // Cleared so a later doConnect is not refused as already connecting.
                    isConnecting = false;


                    // Only a loss not caused by disconnect forces the old connection down and asks
                    // for a reconnect, and only while the network is up.
                    if (!isClosed) {
                        try {
                            mqttClient.disconnectForcibly(1, 1);
                        } catch (MqttException e) {
                            PushkitUtil.log().e("disconnectForcibly", e);
                        }

                        if (context != null) {
                            if (PushkitUtil.checkNetConnection(context)) {
                                reconnection();
                            } else {
                                PushkitUtil.log().e("PahoClient network unavailable, don't reconnect");
                            }
                        }
                    }

                    {
                        // Posted on every loss, closed or not, with the server and the cause.
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = new Pair<String, Throwable>(mqttServer, throwable);
                        MTPushManager.getInstance().notifyMessage(msg);
                    }

                }

                @Override
                public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {


                    String result = null;
                    String resultJson = null;
                    String mid = null;
                    boolean sleepCare = false;
                    String pushId = null;

                    try {
                        // The outer JSON carries mid and a base64 payload whose decoded text is
                        // JSON with id and sleepCare.
                        resultJson = new String(mqttMessage.getPayload());

                        JSONObject jsonObject = new JSONObject(resultJson);
                        mid = jsonObject.optString("mid");

                        if (!diskOnlyID.isOnly(mid, context)) {
                            PushkitUtil.log().e("pahoClient isOnly=false, skip, mid=" + mid);
                            return;//如果不是唯一的则不做处理
                        }

                        result = jsonObject.getString("payload");

                        result = new String(Base64.decode(result, Base64.DEFAULT));
                        jsonObject = new JSONObject(result);
                        pushId = jsonObject.optString("id");
                        sleepCare = jsonObject.optBoolean("sleepCare", false);
                        PushkitUtil.log().d("topic=" + topic + " payload=" + result);

                    } catch (Exception e) {
                        // A failure before payload is read leaves result null, so nothing below
                        // runs.
                        listener.mqttReceiveMsgError(resultJson, e);
                        PushkitUtil.log().e("msgArrived", e);
                    }


                    //开启了睡眠关怀时，由SleepInterceptor保存消息，处于睡眠时段则暂不发送
                    if (context != null && !TextUtils.isEmpty(result)) {
                        // Without sleepCare the message is sent at once and not stored; with it,
                        // SleepInterceptor stores it and returns true during sleep hours, which
                        // holds sending back. The listener hears of the message either way.
                        if (!sleepCare || !SleepInterceptor.inteceptor(pushId, result)) {
                            PushkitUtil.sendPayload2Puskit(context, result, 5, false, true);
                        }
                        listener.mqttReceiveMsg(mid,pushId);
                    }

                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
                    //消息已经成功送到服务器，这个函数会被执行
                    try {
                        PushkitUtil.log().d(iMqttDeliveryToken.getMessage().getPayload().toString());
                    } catch (MqttException e) {
                        PushkitUtil.log().e("deliveryComplete", e);
                    }
                }
            });
        }
    }
}
