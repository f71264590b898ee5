/*
 * Acknowledgement request naming a peer and a message id, sent with command code 14 and answered
 * by RespAckRelationInfo, which carries just an error code and message.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;

public class ReqAckRelationInfo extends IMReq<RespAckRelationInfo> {
    public final long peerId;
    public final long msgId;

    public ReqAckRelationInfo(long peerId, long msgId) {
        // The sender id comes from the current account.
        super(2,
                14, IM.getInstance().getAccountClient().getUserId(),
                false,
                7);
        this.peerId = peerId;
        this.msgId = msgId;
    }

    @Override
    public RespAckRelationInfo newIMResp(int errorCode, String errorMsg) {
        return new RespAckRelationInfo(errorCode, errorMsg, this);
    }
}
