/*
 * Paged fetch of relation messages exchanged with peerId, bounded by sinceMsgId and maxMsgId and
 * limited to count items; results arrive in RespGetRelationInfo with a hasMore flag.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;

public class ReqGetRelationInfo extends IMReq<RespGetRelationInfo> {
    public final long peerId;
    public final long sinceMsgId;
    public final long maxMsgId;
    public final int count;

    public ReqGetRelationInfo(long peerId, long sinceMsgId, long maxMsgId, int count) {
        super(2,
                16, IM.getInstance().getAccountClient().getUserId(),
                true,
                7);
        this.peerId = peerId;
        this.sinceMsgId = sinceMsgId;
        this.maxMsgId = maxMsgId;
        this.count = count;
    }

    @Override
    public RespGetRelationInfo newIMResp(int errorCode, String errorMsg) {
        return new RespGetRelationInfo(errorCode, errorMsg, this);
    }
}
