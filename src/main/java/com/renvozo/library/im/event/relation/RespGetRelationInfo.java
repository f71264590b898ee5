/*
 * Reply to ReqGetRelationInfo: either a page of relation notices with a hasMore flag, or an error.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.event.IMResp;

import java.util.List;

public class RespGetRelationInfo extends IMResp<ReqGetRelationInfo> {
    public final List<NotifyRelationInfo> listRelation;
    public final boolean hasMore;

    public RespGetRelationInfo(List<NotifyRelationInfo> listRelation, boolean hasMore, ReqGetRelationInfo msg) {
        // The success form always uses error code 0 and an empty message.
        super(0, "", msg);
        this.listRelation = listRelation;
        this.hasMore = hasMore;
    }

    /**
     * In the error form listRelation is null, so check errorCode before iterating.
     */
    public RespGetRelationInfo(int errorCode, String errorMsg, ReqGetRelationInfo msg) {
        super(errorCode, errorMsg, msg);
        listRelation = null;
        hasMore = false;
    }
}
