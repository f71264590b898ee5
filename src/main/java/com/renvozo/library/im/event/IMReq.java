/*
 * Base for outgoing IM requests. It fixes the service, command, sender and ack flag at
 * construction, stamps the creation time, and carries the listener and timing data while the
 * request is in flight. request(listener) stores the listener and passes the request to the client
 * picked by clientId. WorkThreadClient later calls that listener with the real response or, on
 * failure, with one built by newIMResp. compareTo orders requests by send time.
 */
package com.renvozo.library.im.event;

import com.renvozo.library.im.IM;

/**
 * IM请求抽象类
 */
@SuppressWarnings("rawtypes")
public abstract class IMReq<Resp extends IMResp> implements Comparable<IMReq> {


    /**
     * Static and changeable through setDefaultTimeout. The constructor copies it into timeout, so
     * a new default affects only requests created afterwards.
     */
    private static long TIME_OUT_DEFAULT = 10 * 1000;
    public final int serviceId;
    public final int commandId;
    public final long myselfId;
    protected final boolean needResponseAck;

    protected long createdAt; //请求创建时间

    /**
     * 本地消息id，默认取请求创建时间
     */
    protected long localMsgId;

    /**
     * 是否重发消息
     */
    protected boolean isResend;

    /**
     * Starts at 0. This class only stores and returns the value.
     */
    private int sendState = 0;

    private IMResponseListener respListener;

    protected long timeSentAt;// 发送时间
    protected long timeout;   // 超时时间
    private int clientId;

    /**
     * 是否在线，默认为false
     */
    private boolean is_online = false;
    /**
     * 是否不推送，默认为false
     */
    private boolean not_push = false;
    /**
     * 处理类型，默认为0
     */
    private int handle_type = 0;

    public static final int PEER = 0;//只发给对方
    public static final int CALLBACK = 1; //只回调
    public static final int CALLBACK_AND_PEER = 2; //回调并发给对方

    /**
     * @param serviceId       服务ID
     * @param commandId       命令ID
     * @param myselfId        自己ID
     * @param needResponseAck 是否需要回执
     */
    public IMReq(int serviceId, int commandId, long myselfId, boolean needResponseAck, int clientId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.myselfId = myselfId;
        this.needResponseAck = needResponseAck;

        this.clientId = clientId;

        this.timeout = TIME_OUT_DEFAULT;
        this.createdAt = System.currentTimeMillis();
        // Because the creation time is used as the local id, two requests created in the same
        // millisecond share an id until setLocalMsgId changes one.
        this.localMsgId = createdAt;
        isResend = false;
    }

    public String body() {

        return "myselfId:" + myselfId + ",needResponseAck:" + needResponseAck
                + ",serviceId:" + serviceId
                + ",commandId:" + commandId;
    }


    public int getSendState() {
        return sendState;
    }

    public IMReq setSendState(int sendState) {
        this.sendState = sendState;
        return this;
    }

    public boolean isNeedResponseAck() {
        return needResponseAck;
    }

    public final IMResponseListener getResponseListener() {
        return respListener;
    }

    public final IMReq setResponseListener(IMResponseListener respListener) {
        this.respListener = respListener;
        return this;
    }

    /**
     * 创建与本请求匹配的返回实例
     */
    public abstract Resp newIMResp(int errorCode, String errorMsg);

    public long getSendAt() {
        return timeSentAt;
    }

    public IMReq setSendAt(long timeSentAt) {
        this.timeSentAt = timeSentAt;
        return this;
    }

    /**
     * 获取超时时间（单位毫秒）
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * 设置超时时间（单位毫秒）
     */
    public IMReq setTimeout(long time) {
        timeout = time;
        return this;
    }

    public boolean is_online() {
        return is_online;
    }

    public void set_is_online(boolean is_online) {
        this.is_online = is_online;
    }

    public boolean is_not_push() {
        return not_push;
    }

    public void set_not_push(boolean not_push) {
        this.not_push = not_push;
    }

    public int get_handle_type() {
        return handle_type;
    }

    public void set_handle_type(int handle_type) {
        this.handle_type = handle_type;
    }

    public void request() {
        this.request(null);
    }

    public void request(IMResponseListener respListener) {
        // Overwrites any earlier listener before the client takes the request. Calling request()
        // sets it to null.
        this.respListener = respListener;
        IM.getInstance().getClient(clientId).request(this);

    }

    @Override
    public final int compareTo(IMReq o) {
        // A null argument sorts first: this request counts as greater than null.
        if (o == null) return 1;
        // Orders by send time only; for example, a request sent at 1000 sorts before one sent at
        // 1500. Equal times compare as 0, even for different requests.
        if (this.timeSentAt < o.timeSentAt) {
            return -1;
        } else if (this.timeSentAt == o.timeSentAt) {
            return 0;
        } else {
            return 1;
        }

    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public IMReq setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
        return this;
    }

    public boolean isResend() {
        return isResend;
    }

    public IMReq setIsResend(boolean resend) {
        isResend = resend;
        return this;
    }

    public static long getDefaultTimeout() {
        return TIME_OUT_DEFAULT;
    }

    public static void setDefaultTimeout(long timeout) {
        TIME_OUT_DEFAULT = timeout;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
