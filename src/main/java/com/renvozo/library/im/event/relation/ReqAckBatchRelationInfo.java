/*
 * Acknowledgement request for a peer's relation messages; it differs from ReqAckRelationInfo only
 * in its command code, 19 instead of 14.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;

public class ReqAckBatchRelationInfo extends IMReq<RespAckBatchRelationInfo> {
    public final long peerId;
    public final long msgId;

    public ReqAckBatchRelationInfo(long peerId, long msgId) {
        // The sender id is read from IM's singleton account client when this object is
        // constructed, not when it is sent.
        super(2,
                19,
                IM.getInstance().getAccountClient().getUserId(),
                false,
                7);
        this.peerId = peerId;
        this.msgId = msgId;
    }

    @Override
    public RespAckBatchRelationInfo newIMResp(int errorCode, String errorMsg) {
        return new RespAckBatchRelationInfo(errorCode, errorMsg, this);
    }
}
