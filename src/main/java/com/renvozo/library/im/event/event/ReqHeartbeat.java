/*
 * Heartbeat request that carries the client timestamp and the foreground flag, using user id 0 in
 * IMReq. Replies built through newIMResp get a RespHeartbeat whose curTime is 0.
 */
package com.renvozo.library.im.event.event;

import com.renvozo.library.im.event.IMReq;

/**
 * 心跳包
 */
public class ReqHeartbeat extends IMReq<RespHeartbeat> {
    public final long curTime;//客户端当前的时间戳
    public final boolean isActive;//true为前台心跳，false为后台心跳

    public ReqHeartbeat(long curTime, boolean isActive) {
        super(4, 61, 0L, true, 6);
        this.curTime = curTime;
        this.isActive = isActive;
    }

    @Override
    public RespHeartbeat newIMResp(int code, String errMsg) {
        return new RespHeartbeat(code, errMsg, 0L, this);
    }
}
