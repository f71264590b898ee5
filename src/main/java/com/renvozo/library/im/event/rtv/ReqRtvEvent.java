/*
 * Request that reports an in-call event (see Rtv.Event) for a session, sent with command 85 and
 * need_ack false, and answered by RespRtvEvent.
 */
package com.renvozo.library.im.event.rtv;

public class ReqRtvEvent extends ReqRtv<RespRtvEvent> {
    public final String sessionId;
    public final int event;

    public ReqRtvEvent(
            long senderId,
            long receiverId,
            int sessionType,
            int event,
            String sessionId) {
        super(85, false, senderId, receiverId, sessionType);
        this.sessionId = sessionId;
        this.event = event;
    }

    @Override
    public RespRtvEvent newIMResp(int errorCode, String errorMsg) {
        // The response copies the event and sessionId from this request.
        return new RespRtvEvent(errorCode, errorMsg, this);
    }
}
