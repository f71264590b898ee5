/*
 * Heartbeat reply that adds a time value to the IMResp code, error message and request.
 */
package com.renvozo.library.im.event.event;

import com.renvozo.library.im.event.IMResp;

/**
 * 心跳包响应
 */
public class RespHeartbeat extends IMResp<ReqHeartbeat> {
    public final long curTime;
    /**
     * Shortcut for a reply with code 0 and an empty error message.
     */
    public RespHeartbeat(long curTime, ReqHeartbeat req) {
        super(0, "", req);
        this.curTime = curTime;
    }

    public RespHeartbeat(int code, String errMsg, long curTime, ReqHeartbeat req) {
        super(code, errMsg, req);
        this.curTime = curTime;
    }
}
