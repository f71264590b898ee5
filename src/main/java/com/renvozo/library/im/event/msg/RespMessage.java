/*
 * Reply to a ReqMessage that carries the server message id. Replies built by ReqMessage.newIMResp
 * use msgId 0.
 */
package com.renvozo.library.im.event.msg;

import com.renvozo.library.im.event.IMResp;

/**
 * 发送消息结果
 */
public class RespMessage extends IMResp<ReqMessage> {
    public final long msgId;

    public RespMessage(int code, String errMsg, long msgId, ReqMessage req) {
        super(code, errMsg, req);
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        // Adds nothing to the IMResp text, not even msgId.
        return super.toString() + "";
    }
}
