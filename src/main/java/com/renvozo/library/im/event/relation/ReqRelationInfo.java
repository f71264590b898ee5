/*
 * Request that sends a relation message from userInfo's user to receiverId; RespRelationInfo
 * answers it.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.user.UserInfo;

public class ReqRelationInfo extends IMReq<RespRelationInfo> {
    public final UserInfo userInfo;
    public final long receiverId;
    public final RelationData relationData;

    public ReqRelationInfo(UserInfo userInfo, long receiverId, RelationData data) {
        // Unlike the ack and fetch requests, this takes the sender id from userInfo rather than
        // from the account client, so userInfo must be non-null.
        super(
                2,
                11,
                userInfo.userId,
                true,
                7);
        this.userInfo = userInfo;
        this.receiverId = receiverId;
        this.relationData = data;
    }

    @Override
    public RespRelationInfo newIMResp(int errorCode, String errorMsg) {
        return new RespRelationInfo(errorCode, errorMsg, this);
    }
}
