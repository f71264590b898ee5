/*
 * Result of an unread-message pull, holding the converted messages and whether more remain to
 * fetch. The list is null on replies made by ReqUnreadMessage.newIMResp.
 */
package com.renvozo.library.im.event.msg;

import com.renvozo.library.im.event.IMResp;

import java.util.List;

/**
 * 拉取未读消息的结果
 */
public class RespUnreadMessage extends IMResp<ReqUnreadMessage> {
    public final List<NotifyMessage> list;
    public final boolean hasMore;

    public RespUnreadMessage(int code, String errMsg, List<NotifyMessage> list, boolean hasMore, ReqUnreadMessage req) {
        super(code, errMsg, req);
        this.list = list;
        this.hasMore = hasMore;
    }
}
