/*
 * Base for responses. WorkThreadClient treats errorCode 0 as success, and the request is kept so
 * the listener receives both.
 */
package com.renvozo.library.im.event;

public abstract class IMResp<Req extends IMReq> {
    /**
     * 正常：errorCode=0
     */
    public final int errorCode;
    public final String errorMsg;
    public final long myselfId;

    /**
     * 对应的请求，供监听者在回调中使用
     */
    public final Req req;

    public IMResp(int errorCode, String errorMsg, Req req) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        // A null request gives myselfId 0 instead of failing.
        this.myselfId = req == null ? 0 : req.myselfId;
        this.req = req;
    }

    @Override
    public String toString() {
        return "IMResp{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", myselfId=" + myselfId +
                ", req=" + req +
                '}';
    }

}
