/*
 * Summary of unread relation messages from one sender: a count and the range of message ids they
 * span.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.event.IMNotify;

public class NotifyUnreadRelationSession extends IMNotify {
    public final long senderId;
    public final int unreadCount;
    public final long sinceMsgId;
    public final long maxMsgId;

    public NotifyUnreadRelationSession(long senderUserId, int unreadCount, long sinceMsgId, long maxMsgId) {
        // Message id and receiver are fixed at 0, and fixed codes 2 and 15 go to IMNotify.
        super(0, 2, 15, 0);
        this.senderId = senderUserId;
        this.unreadCount = unreadCount;
        this.sinceMsgId = sinceMsgId;
        this.maxMsgId = maxMsgId;
    }
}
