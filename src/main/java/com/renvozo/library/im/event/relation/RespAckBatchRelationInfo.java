/*
 * Reply to ReqAckBatchRelationInfo, holding only the IMResp error code, message and originating
 * request.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.event.IMResp;

public class RespAckBatchRelationInfo extends IMResp<ReqAckBatchRelationInfo> {

    public RespAckBatchRelationInfo(int errorCode, String errorMsg, ReqAckBatchRelationInfo msg) {
        super(errorCode, errorMsg, msg);
    }
}
