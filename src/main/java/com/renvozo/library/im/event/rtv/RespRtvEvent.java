/*
 * Reply to ReqRtvEvent, copying the event code and session id from the request.
 */
package com.renvozo.library.im.event.rtv;

public class RespRtvEvent extends RespRtv<ReqRtvEvent> {
    public final int event;
    public final String sessionId;

    public RespRtvEvent(int errorCode, String errorMsg, ReqRtvEvent req) {
        super(errorCode, errorMsg, req);
        // With a null request, event falls back to 0 and sessionId to "", matching how RespRtv
        // handles null.
        this.event = req == null ? 0 : req.event;
        this.sessionId = req == null ? "" : req.sessionId;
    }

    @Override
    public String toString() {
        // Also prints the inherited error fields, myselfId and the request itself.
        return "RespRtvEvent{" +
                "sessionId='" + sessionId + '\'' +
                ", pushEvent=" + event +
                ", receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", myselfId=" + myselfId +
                ", req=" + req +
                '}';
    }
}
