/*
 * Paged fetch of unread call operations in a session, bounded by sinceMsgId and maxMsgId and
 * limited to count, sent as command 88 with need_ack true; RespRtvUnreadMsg returns the page.
 */
package com.renvozo.library.im.event.rtv;

public class ReqRtvUnreadMsg extends ReqRtv<RespRtvUnreadMsg> {
    public final long sinceMsgId;
    public final long maxMsgId;
    public final int count;

    public ReqRtvUnreadMsg(long senderId, long receiverId, int sessionType,
            long sinceMsgId, long maxMsgId, int count) {
        super(88, true, senderId, receiverId, sessionType);
        this.sinceMsgId = sinceMsgId;
        this.maxMsgId = maxMsgId;
        this.count = count;
    }

    @Override
    public RespRtvUnreadMsg newIMResp(int errorCode, String errorMsg) {
        return new RespRtvUnreadMsg(errorCode, errorMsg, this);
    }
}
