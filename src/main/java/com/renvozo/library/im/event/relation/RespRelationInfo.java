/*
 * Reply to ReqRelationInfo, carrying a message id on success.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.event.IMResp;

public class RespRelationInfo extends IMResp<ReqRelationInfo> {
    public final long msgId;

    public RespRelationInfo(long msgId, ReqRelationInfo msg) {
        super(0, "", msg);
        this.msgId = msgId;
    }

    public RespRelationInfo(int errorCode, String errorMsg, ReqRelationInfo msg) {
        super(errorCode, errorMsg, msg);
        // On failure msgId is 0; read errorCode to tell success from failure.
        msgId = 0;
    }
}
