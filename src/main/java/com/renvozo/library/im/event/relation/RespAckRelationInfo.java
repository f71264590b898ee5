/*
 * Reply to ReqAckRelationInfo, with just the error code, message and originating request.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.event.IMResp;

public class RespAckRelationInfo extends IMResp<ReqAckRelationInfo> {
    public RespAckRelationInfo(int errorCode, String errorMsg, ReqAckRelationInfo msg) {
        super(errorCode, errorMsg, msg);
    }
}
