/*
 * Reply to ReqRtvUnreadMsg: on success it holds a page of NotifyRtvOperation items with a hasMore
 * flag, and on error a null list.
 */
package com.renvozo.library.im.event.rtv;

import java.util.LinkedList;
import java.util.List;

public class RespRtvUnreadMsg extends RespRtv<ReqRtvUnreadMsg> {
    public final List<NotifyRtvOperation> list;
    public final boolean hasMore;

    /**
     * The success form takes a LinkedList but exposes it as a List, and its error code is 0.
     */
    public RespRtvUnreadMsg(LinkedList<NotifyRtvOperation> list, boolean hasMore, ReqRtvUnreadMsg req) {
        super(0, "", req);
        this.list = list;
        this.hasMore = hasMore;
    }

    public RespRtvUnreadMsg(int errorCode, String errorMsg, ReqRtvUnreadMsg req) {
        super(errorCode, errorMsg, req);
        this.list = null;
        this.hasMore = false;
    }

    @Override
    public String toString() {
        return "RespRtvUnreadMsg{" +
                "list=" + list +
                ", hasMore=" + hasMore +
                '}';
    }
}
