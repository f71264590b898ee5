/*
 * Keeps the IM connection alive with an alarm-driven heartbeat. start() builds a broadcast
 * PendingIntent and a receiver for a package-specific action, then schedules the first alarm. Each
 * alarm broadcast sends a ReqHeartbeat carrying the send time and the foreground flag, then
 * re-arms the alarm. This class is also the listener for those requests, so a failed heartbeat
 * response tears the schedule down and disconnects the socket. stop() undoes start(), so the two
 * can be called in turn more than once.
 */
package com.renvozo.library.im.client;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.event.ReqHeartbeat;
import com.renvozo.library.im.event.event.RespHeartbeat;
import com.renvozo.library.im.protobuf.Event;
import com.renvozo.library.im.utils.AlarmUtil;
import com.renvozo.library.im.utils.IMDoggy;

public class HeartbeatClient extends IMClient implements IMResponseListener<ReqHeartbeat, RespHeartbeat> {

    /**
     * Built in the static initializer from the app's package name, so IM must already hold a
     * context when this class is first loaded. The same string names the Intent and the
     * IntentFilter, which is how an alarm broadcast reaches HeartbeatReceiver.
     */
    private static final String ACTION_HEARTBEAT = "action." + IM.getInstance().getContext().getPackageName() + ".heartbeat";

    private static final int HEARTBEAT_INIT_INTERVAL = 15 * 1000;
    /**
     * 中国移动4G的心跳时间间隔
     */
    private static final int CHINA_MOBILE_4G_HEARTBEAT_INTERVAL = 45 * 1000;

    private static final int MAX_HEARTBEAT_INTERVAL = 6 * 45 * 1000;

    private static final int HEARTBEAT_TIMEOUT = 50 * 1000;


    private SocketClient socketClient;

    private BroadcastReceiver broadcastReceiver;

    private PendingIntent pendingIntent;

    /**
     * Sent in every heartbeat as isActive; updated through setAppIsForeground.
     */
    private boolean appIsForeground = false;

    public void init() {
        socketClient = IM.getInstance().getSocketClient();
    }

    public void start() {
        if (pendingIntent == null) {
            Intent intent = new Intent(ACTION_HEARTBEAT);
            // Created once and then reused; FLAG_IMMUTABLE is added only on API 23 and later.
            pendingIntent = PendingIntent.getBroadcast(
                    IM.getInstance().getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)
            );
        }
        if (broadcastReceiver == null) {
            broadcastReceiver = new HeartbeatReceiver();
            IntentFilter filter = new IntentFilter(ACTION_HEARTBEAT);
            IM.getInstance().getContext().registerReceiver(broadcastReceiver, filter);
        }
        // Passes 0 for the first alarm, while each later tick passes the 45-second value.
        AlarmUtil.setAlarmSchedule(IM.getInstance().getContext(), pendingIntent, 0);
    }

    public void stop() {
        IMDoggy.log().d("stop heartbeat schedule.");
        // Nulling the PendingIntent and the receiver lets a later start() rebuild and re-register
        // both.
        if (pendingIntent != null) {
            AlarmUtil.cancelAlarmSchedule(IM.getInstance().getContext(), pendingIntent);
            pendingIntent = null;
        }
        if (broadcastReceiver != null) {
            // Unregistering a receiver that is not registered throws, so failures are swallowed
            // and stop() can be called at any time.
            try {
                IM.getInstance().getContext().unregisterReceiver(broadcastReceiver);
            } catch (Throwable e) {
                // ignore
            }
            broadcastReceiver = null;
        }
    }

    class HeartbeatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context = context.getApplicationContext();
            String action = intent.getAction();
            IMDoggy.log().d("heartbeatReceiver : " + action);
            // Each tick sends one heartbeat, notifies the engine, then re-arms the alarm with the
            // 45-second value, so the chain goes on only while ticks keep arriving.
            if (ACTION_HEARTBEAT.equals(action)) {
                new ReqHeartbeat(System.currentTimeMillis(), appIsForeground).request(HeartbeatClient.this);
                IM.getInstance().getIMEngine().onHeartBeat();
                AlarmUtil.setAlarmSchedule(context, pendingIntent, CHINA_MOBILE_4G_HEARTBEAT_INTERVAL);
            }
        }
    }

    @Override
    public void onResponse(boolean success, ReqHeartbeat req, RespHeartbeat resp) {
        IMDoggy.log().d("heartbeat resp:" + success + " error=" + resp.errorCode + (TextUtils.isEmpty(resp.errorMsg) ? "" : " errorMsg=" + resp.errorMsg));
        // A failed heartbeat stops the alarm chain before disconnecting, so no further heartbeats
        // go out until start() is called again.
        if (!success) {
            stop();
            socketClient.disconnect();
            IM.getInstance().getIMEngine().onHeartBeatFailed();
        }
    }

    @Override
    public void request(IMReq req) {
        // init() runs on every request, so socketClient follows the instance IM currently holds.
        init();
        switch (req.commandId) {
            case 61:
                reqHeartbeat((ReqHeartbeat) req);
                break;
            default:
                break;
        }
    }

    public void reqHeartbeat(ReqHeartbeat req) {
        Event.Heartbeat protoBuff = Event.Heartbeat.newBuilder()
                .setCurrTime(req.curTime)
                .setIsActive(req.isActive)
                .build();
        IM.getInstance().getIMEngine().sendRequest(req, protoBuff);
    }

    public void setAppIsForeground(boolean isForeground){
        IMDoggy.log().d("heartbeatClient.setAppIsForeground="+isForeground);
        this.appIsForeground = isForeground;
    }

}
