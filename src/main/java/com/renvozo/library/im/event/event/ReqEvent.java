/*
 * Outgoing request that sends a custom event from senderId to receiverId, with a session type, an
 * event type and a byte payload. Its reply type is RespEvent.
 */
package com.renvozo.library.im.event.event;

import com.renvozo.library.im.event.IMReq;

/**
 * 自定义事件
 */
public class ReqEvent extends IMReq<RespEvent> {
    public final long receiverId;//接收者ID
    public final int sessionType;//会话类型
    public final int eventType;//自定义开发者扩展的事件类型值
    public final byte[] data;//自定义数据

    public ReqEvent(long senderId, long receiverId, int sessionType, int eventType, byte[] data) {
        // The sender id goes to IMReq together with constant arguments that are the same for every
        // event request.
        super(6, 85, senderId, false, 2);
        this.receiverId = receiverId;
        this.sessionType = sessionType;
        this.eventType = eventType;
        this.data = data;
    }

    @Override
    public RespEvent newIMResp(int code, String errMsg) {
        return new RespEvent(code, errMsg, this);
    }
}
