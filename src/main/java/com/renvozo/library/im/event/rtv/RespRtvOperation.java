/*
 * Reply to ReqRtvOperation. The error constructor leaves createAt at 0, and the success
 * constructor sets error code 0 and records createAt; both take msgId and the session id from the
 * caller rather than from the request.
 */
package com.renvozo.library.im.event.rtv;

import com.renvozo.library.im.protobuf.RealtimeVideo;

public class RespRtvOperation extends RespRtv<ReqRtvOperation> {
    public final int operation;
    public final String sessionId;

    /**
     * Not final: both constructors set it to null, so any value is assigned after construction.
     */
    public RealtimeVideo.SpecialChannelInfo specialChannelInfo;

    public final long msgId;
    public final long createAt;

    public RespRtvOperation(int errorCode, String errorMsg, long msgId, String session, ReqRtvOperation req) {
        super(errorCode, errorMsg, req);
        this.specialChannelInfo = null;
        // Reads req.operation directly, so req must be non-null here, even though RespRtv accepts
        // null.
        this.operation = req.operation;
        this.sessionId = session;
        this.msgId = msgId;
        this.createAt = 0;
    }

    public RespRtvOperation(long msgId, String session, long createAt, ReqRtvOperation req) {
        super(0, "", req);
        this.specialChannelInfo = null;
        this.operation = req.operation;
        this.sessionId = session;
        this.msgId = msgId;
        this.createAt = createAt;
    }

    @Override
    public String toString() {
        return "RespRtvOperation{" +
                "sessionId='" + sessionId + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                ", myselfId=" + myselfId +
                ", req=" + req +
                '}';
    }
}
