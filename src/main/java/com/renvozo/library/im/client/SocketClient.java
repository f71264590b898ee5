/*
 * Owns the IM library's socket connection, frames outgoing packets and reacts to connection
 * events. The state field moves from DISCONNECTED to CONNECTING in connect and to CONNECTED in
 * onSocketConnected. It returns to DISCONNECTED in disconnect or onSocketDisconnected, and a new
 * connection can start only from DISCONNECTED. Each connect replaces any previous socket thread
 * with a new one whose channel handler reports back to this object. Connection events reach the
 * listener only after login state, heartbeat and connection statistics are updated.
 * createPackageEntity and send together turn a protobuf body into a framed packet and write it to
 * the current thread.
 */
package com.renvozo.library.im.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.google.protobuf.GeneratedMessageLite;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.network.ChannelHandler;
import com.renvozo.library.im.network.ISocketListener;
import com.renvozo.library.im.network.SocketThread;
import com.renvozo.library.im.protobuf.base.DataBuffer;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;
import com.renvozo.library.im.utils.IMDoggy;

public class SocketClient extends IMClient implements ISocketListener {

    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 2;

    public static final int SEND_SUCCESS = 0;
    public static final int SEND_FAILED = 1;
    public static final int SEND_INTERCEPTED = 2;

    private ISocketListener   socketListener;

    private SocketThread socketThread;

    private int state = DISCONNECTED;

    private String ip_port = null;

    /**
     * Passed through to the connection-failure report; this class does not interpret it.
     */
    private long access_time = 0;

    /**
     * Both times come from SystemClock.elapsedRealtime, so their difference is unaffected by
     * changes to the wall clock.
     */
    private long connectionStartTime = 0L;

    private long connectionEndTime = 0L;

    /**
     * The active network type seen at the last successful connect or disconnect, or -1 when there
     * was none. A change between two events marks the disconnect as network-caused.
     */
    private int  networkType = -1;

    public long getAccessTime() {
        return access_time;
    }

    public long getConnectTime() {
        // Meaningful only after onSocketConnected or a failed connect has set the end time for the
        // current attempt. Before that the end time is older than the start, and the result is
        // negative.
        return connectionEndTime - connectionStartTime;
    }

    public long getConnectionStartTime() {
        return connectionStartTime;
    }

    public String getIpPort() {
        return ip_port;
    }

    public boolean connect(String host, String port, long access_time) {
        return connect(host, port, access_time, IM.getInstance().getSocketListener());
    }

    public boolean connect(String host, String port, long access_time, ISocketListener socketListener) {
        boolean started = false;
        // A call while connecting or connected returns false and changes nothing, including the
        // listener and the address.
        if (state == DISCONNECTED) {
            state = CONNECTING;
            IMDoggy.log().d("socketClient.state=connecting");
            started = true;
            setSocketListener(socketListener);
            this.access_time = access_time;
            this.ip_port = host + ":" + port;
            this.connectionStartTime = SystemClock.elapsedRealtime();
            doConnect(host, port);
        }
        return started;
    }

    private synchronized void doConnect(String host, String port) {
        // A leftover thread is closed first, so this object holds at most one socket thread.
        if (socketThread != null) {
            socketThread.close();
            socketThread = null;
        }

        IMDoggy.log().d("socketThread start...");
        SocketThread socketThread = new SocketThread(host, port);
        socketThread.setChannelHandler(new ChannelHandler(this));
        socketThread.start();

        // The field is assigned only after start, so send never picks up a thread that has not
        // been started.
        this.socketThread = socketThread;
    }


    public boolean disconnect() {
        // Returns false when already disconnected. It does not notify the listener; a later
        // onSocketDisconnected in this state only fails the pending requests.
        if (state == DISCONNECTED) {
            return false;
        }
        doDisconnect();
        return true;
    }

    private void doDisconnect() {
        if (state == DISCONNECTED) {
            return;
        }
        if (socketThread != null) {
            socketThread.close();
            socketThread = null;
        }
        state = DISCONNECTED;
        IMDoggy.log().d("socketClient.state=disconnected");
    }

    /**
     * Returns the ConnectivityManager type of the active network, or -1 when the service is
     * missing or no network is connected.
     */
    private int getActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) IM.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return -1;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType();
        }

        return -1;
    }

    @Override
    public void onSocketConnected() {
        // Timing and network type are recorded only on the first success after connect. A repeated
        // callback while connected keeps the earlier values but still resumes login and notifies
        // the listener.
        if (state == CONNECTING) {
            connectionEndTime = SystemClock.elapsedRealtime();
            networkType = getActiveNetworkType();
        }

        state = CONNECTED;
        IMDoggy.log().d("socketClient.state=connected");
        // Login is resumed before the listener hears of the connection.
        IM.getInstance().getAccountClient().goonLogin();
        if (socketListener != null) {
            socketListener.onSocketConnected();
        }
    }

    @Override
    public void onSocketDisconnected(Throwable throwable) {
        // Three cases. A failed attempt is reported with its duration and then handled like a
        // drop. A callback after disconnect() has already set DISCONNECTED only fails every
        // pending request and skips the listener. A drop while connected goes straight to the
        // cleanup below.
        if (state == CONNECTING) {
            connectionEndTime = SystemClock.elapsedRealtime();
            IM.getInstance().getIMEngine().coreReportConnectFailure(access_time, getConnectTime(), ip_port);
        } else if (state == DISCONNECTED){
            IM.getInstance().getSeqClient().killAll();
            return;
        }
        if (socketThread != null) {
            socketThread.close();
            socketThread = null;
        }
        state = DISCONNECTED;
        IMDoggy.log().d("socketClient.state=disconnected, set socketThread = null");
        // The heartbeat stops and the login flag is cleared before the listener is told.
        IM.getInstance().stopHeartbeat();
        IM.getInstance().getAccountClient().setLoginSuccess(false);
        // Reason 3 means the active network type differs from the saved one, for example 1 at
        // connect and -1 now. Otherwise reason 1 means an exception, and a quiet drop on the same
        // network is only logged. The new type becomes the baseline for the next event.
        int _networkType = networkType;
        networkType = getActiveNetworkType();
        if(networkType != _networkType){
            IM.getInstance().getIMEngine().coreReportDisconnect(SystemClock.elapsedRealtime() - connectionStartTime,
                    getIpPort(), 3);
        } else if (throwable != null) {
            IM.getInstance().getIMEngine().coreReportDisconnect(SystemClock.elapsedRealtime() - connectionStartTime,
                    getIpPort(), 1);
        } else {
            IMDoggy.log().d("onSocketDisconnect while same network type and no exception");
        }

        // Only drops that carry an exception move the engine on to the next address.
        if (throwable != null) {
            IM.getInstance().getIMEngine().moveNextIPPort();
        }

        if (socketListener != null) {
            socketListener.onSocketDisconnected(throwable);
        }

    }

    public ISocketListener getSocketListener() {
        return socketListener;
    }

    public SocketClient setSocketListener(ISocketListener socketListener) {
        this.socketListener = socketListener;
        return this;
    }

    public int getState() {
        return state;
    }

    /**
     * The header is fixed at 28 bytes, and package_len counts header plus body, so a 40-byte body
     * gives 68. Service and command ids are cast to short, so values above 32767 wrap. With a null
     * body only the header length is counted and no body bytes are set.
     */
    public static PackageEntity createPackageEntity(short seqNum, GeneratedMessageLite body, int serviceId, int commandId) {
        BizHeaderEntity bizHeaderEntity = new BizHeaderEntity();
        bizHeaderEntity.setCommand_id((short) commandId);
        bizHeaderEntity.setService_id((short) serviceId);
        bizHeaderEntity.setSeq_num(seqNum);
        int appId = IM.getInstance().getAppId();
        bizHeaderEntity.setUid(IM.getInstance().getUserId());
        bizHeaderEntity.setApp_id(appId);
        bizHeaderEntity.setVersion((short) 1);

        SystemEntity systemEntity = new SystemEntity();
        systemEntity.setPackage_len(28 + (body != null ? body.getSerializedSize() : 0));
        systemEntity.setHeader_len((short) 28);

        PackageEntity packageEntity = new PackageEntity();
        packageEntity.setBizHeaderEntity(bizHeaderEntity);
        packageEntity.setSystemEntity(systemEntity);
        if(body != null) {
            packageEntity.setBody(body.toByteArray());
        }

        return packageEntity;
    }

    public boolean send(PackageEntity packageEntity) {
        // The buffer is sized from package_len and filled in wire order: system header, business
        // header, then body.
        DataBuffer dataBuffer = new DataBuffer(packageEntity.getSystemEntity().getPackage_len());
        dataBuffer.writeBytes(packageEntity.getSystemEntity().endecode().array());
        dataBuffer.writeBytes(packageEntity.getBizHeaderEntity().endecode().array());
        dataBuffer.writeBytes(packageEntity.getBody());
        // Reading the field once means the null check and the send use the same thread, even if a
        // disconnect clears the field in between. A missing or closed thread returns false without
        // writing anything.
        SocketThread socket = socketThread;
        boolean sendResult = true;
        if (socket == null || socket.isClose()) {
            IMDoggy.log().d("sendRequest return. socketThread=" + (socket == null ? "null" : (socket.isClose() ? "close" : "active")) + " " + packageEntity.getBizHeaderEntity().toString());
            sendResult = false;
        } else {
            sendResult = socket.send(dataBuffer);
            IMDoggy.log().d("sendResult# " + sendResult + " " + packageEntity.getBizHeaderEntity().toString());
        }
        return sendResult;
    }

}
