/*
 * Manages the IM socket connection. `launch` and `connectSocket` request a fresh IP/port list.
 * `ipListener` stores that list as JSON in shared preferences, and `connectAfterIPRequest` picks
 * the entry at the stored index and connects if the client is disconnected. `isIPRequesting`
 * blocks overlapping requests; it is cleared when a response arrives or when `moveNextIPPort`
 * runs. On Android N and above, a `WakeupReceiver` is registered on the main thread after the
 * first connect attempt, and it relaunches the engine on connectivity changes.
 */
package com.im.kit;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.im.IEngine;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.client.SocketClient;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.ip.ReqIP;
import com.renvozo.library.im.event.ip.RespIP;
import com.renvozo.library.im.utils.IMDoggy;
import com.renvozo.library.im.utils.SPHelper;
import com.renvozo.library.optimus.apm.Apm;

import java.util.List;

public class IMEngine extends IEngine {

    public static final String TAG = "im.kit";
    private String            ip;                          //region 维护Socket ip port
    private String            port;
    /**
     * Volatile, so the reset made in the response callback is visible to whichever thread next
     * calls `connectSocket`.
     */
    private volatile boolean  isIPRequesting     = false;  //是否正在请求 ip port
    /**
     * Zero means no IP request is being timed; `connectAfterIPRequest` uses the value once and
     * then sets it back to 0.
     */
    private          long     ipRequestStart     = 0L;     //IP 请求开始耗时查询
    private          WakeupReceiver wakeupReceiver;        //网络状态监听

    public IMEngine(Context app, Apm optimusApm) {
        super(app, optimusApm);
    }

    @Override
    public void launch(Context context, boolean isProcessRestart) {
        if (isProcessRestart) {
            clearLogoutUid();
        }
        connectSocket();  //请求最新的 ip port，成功后再连接 socket
    }

    @Override
    public void moveNextIPPort() {
        // Clearing the cached pair lets `tryInitIPPort` reread it, and clearing the flag lets the
        // next `connectSocket` start a new request.
        ip = null;
        port = null;
        isIPRequesting = false;
        super.moveNextIPPort();
    }

    private void requestIP() {
        IMDoggy.log().d("[" + TAG + "]requestIP...");
        ReqIP reqIP = new ReqIP();
        reqIP.request(ipListener);
    }

    private void reportIpRequestFailure() {
        // Measured from the timestamp set in `connectSocket`; for example, a start at 10000 ms
        // elapsed and a failure at 12500 ms reports 2500.
        long ipRequestCost = SystemClock.elapsedRealtime() - ipRequestStart;
        IM.getInstance().getIMEngine().reportIPRequestFailure(ipRequestCost);
    }

    /**
     * Only a successful response with a non-empty list is saved and leads to a connect; a failed
     * request, a null list or an empty list is reported as a failure. The flag is cleared first in
     * every case, so a later `connectSocket` can retry.
     */
    private IMResponseListener<ReqIP, RespIP> ipListener = new IMResponseListener<ReqIP, RespIP>() {
        @Override
        public void onResponse(boolean isSuccess, ReqIP req, RespIP response) {
            IMDoggy.log().d("[" + TAG + "]ipListener onResponse isSuccess:" + isSuccess);
            isIPRequesting = false;
            if (isSuccess) {
                if (response.listIpPort != null && response.listIpPort.size() != 0) {
                    // Serialized so it can be compared with the stored string and saved in the
                    // same form that `tryInitIPPort` parses.
                    String json = new Gson().toJson(response.listIpPort);
                    IMDoggy.log().d("[" + TAG + "]listIpPort json : " + json);

                    // A changed list restarts from its first entry; the same list keeps the index
                    // that moveNextIPPort advanced after a failed connect.
                    if (!json.equals(SPHelper.getString(IM.getInstance().getContext(), "im.mt", "ip_json", ""))) {
                        SPHelper.putInt(IM.getInstance().getContext(), "im.mt", "ip_idx", 0);
                    }
                    // Written after the comparison, so the comparison sees the previously saved
                    // list.
                    SPHelper.putString(IM.getInstance().getContext(), "im.mt", "ip_json", json);

                    connectAfterIPRequest();

                    return;
                }
            }
            reportIpRequestFailure();
        }
    };

    @Override
    public void connectSocket() {
        IMDoggy.log().d("[" + TAG + "]connectSocket... isIPRequesting=" + isIPRequesting);
        // While a request is in flight this call does nothing; only the listener or
        // `moveNextIPPort` clears the flag.
        if (isIPRequesting) return;
        isIPRequesting = true;
        ipRequestStart = SystemClock.elapsedRealtime();
        requestIP();
    }

    private void connectAfterIPRequest() {
        tryInitIPPort();

        IMDoggy.log().d("[" + TAG + "]connectAfterIPRequest ip:" + ip + ",port:" + port);
        // Reached when no list was saved, the list could not be parsed, or the chosen entry has an
        // empty ip or port.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            IMDoggy.log().w("[" + TAG + "]connectSocket# is ip requesting, return.");
            return;
        }

        long userId = SPHelper.getLong(IM.getInstance().getContext(), "im.mt", "uid", 0);
        // Only a stored uid of -1 stops here; a missing uid reads as the default 0 and continues.
        if (userId == -1) {
            IMDoggy.log().d("[" + TAG + "]connectSocket# return. Haved not been call reqLogin yet. NO userId.");
            return;
        }

        long start = SystemClock.elapsedRealtime();
        SocketClient socketClient = IM.getInstance().getSocketClient();
        int state = socketClient.getState();
        // Connects only when the client reports DISCONNECTED; any other state leaves the socket alone.
        if (state == SocketClient.DISCONNECTED) {
            IMDoggy.log().d("[" + TAG + "]connectSocket# build socket[" + ip + ":" + port + "]");

            // When a request was timed, the reported cost includes the IP lookup; a request
            // started at 5000 ms and connected at 5800 ms passes 800. The value is reset so later
            // connects do not reuse it.
            if (ipRequestStart > 0) {
                socketClient.connect(ip, port, SystemClock.elapsedRealtime() - ipRequestStart, IM.getInstance().getSocketListener());
                ipRequestStart = 0L;
            } else {
                // Without a timed request, the cost is measured from `start`, so it is near zero.
                socketClient.connect(ip, port, SystemClock.elapsedRealtime() - start, IM.getInstance().getSocketListener());
            }

            // The field is assigned before the post, so repeated connects never queue a second
            // registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && wakeupReceiver == null) {
                wakeupReceiver = new WakeupReceiver();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        IM.getInstance().getContext().registerReceiver(wakeupReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                        IMDoggy.log().d("[" + TAG + "]register CONNECTIVITY_ACTION on " + Build.VERSION.SDK_INT);
                    }
                });
            }
        } else {
            IMDoggy.log().d("[" + TAG + "]connectSocket# return. socketClient.state=" + state);
        }
    }
    //endregion

    private void tryInitIPPort() {
        // An empty string means no list has been saved yet, so `ip` and `port` stay as they were.
        String ipJson = SPHelper.getString(IM.getInstance().getContext(), "im.mt", "ip_json", "");
        if (TextUtils.isEmpty(ipJson)) {
            return;
        }

        List<Pair<String, String>> ipPortList = null;
        try {
            // A parse failure is logged and then treated like an empty list.
            ipPortList = new Gson().fromJson(ipJson, new TypeToken<List<Pair<String, String>>>() {
            }.getType());
        } catch (Exception e) {
            IMDoggy.log().e("[" + TAG + "]tryInitIPPort", e);
        }
        if (ipPortList == null || ipPortList.size() == 0) {
            return;
        }

        int idx = SPHelper.getInt(IM.getInstance().getContext(), "im.mt", "ip_idx", 0);
        // A stale index is reset and saved; for example, index 3 with a two-entry list becomes 0.
        if (idx >= ipPortList.size()) {
            SPHelper.putInt(IM.getInstance().getContext(), "im.mt", "ip_idx", 0);
            idx = 0;
        }
        Pair<String, String> pair = ipPortList.get(idx);
        ip = pair.first;
        port = pair.second;
        IMDoggy.log().d("[" + TAG + "]try init ipIdx=" + idx + " " + ip + ":" + port);
    }
}
