/*
 * Request to pull unread messages for one session between sinceMsgId and maxMsgId, with count
 * giving the number of messages per session. The reply, RespUnreadMessage, carries the list and a
 * hasMore flag.
 */
package com.renvozo.library.im.event.msg;

import com.renvozo.library.im.event.IMReq;

/**
 * 拉取未读消息
 */
public class ReqUnreadMessage extends IMReq<RespUnreadMessage> {
    public final long sinceMsgId;
    public final long maxMsgId; //最大消息ID
    public final long receiverId; //对方ID(ReceiverID)
    public final int sessionType; //SessionType
    public final int count; //单会话拉取消息条数

    public ReqUnreadMessage(long userId, long receiverId, int sessionType, long sinceMsgId, long maxMsgId, int count) {
        // The user id goes to IMReq; the receiver here is the other party of the session.
        super(3, 35, userId, true, 2);
        this.receiverId = receiverId;
        this.sessionType = sessionType;
        this.sinceMsgId = sinceMsgId;
        this.maxMsgId = maxMsgId;
        this.count = count;
    }

    @Override
    public RespUnreadMessage newIMResp(int code, String errMsg) {
        // Failure replies carry a null list and hasMore set to false.
        return new RespUnreadMessage(code, errMsg, null, false, this);
    }
}
