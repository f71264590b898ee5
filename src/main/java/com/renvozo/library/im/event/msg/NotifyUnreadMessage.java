/*
 * Summary of one session's unread state: its latest message, unread count and sinceMsgId. A list
 * of these is delivered through MessagePushListener.pushUnreadSession.
 */
package com.renvozo.library.im.event.msg;

import com.renvozo.library.im.event.IMNotify;

/**
 * 推送未读消息
 */
public class NotifyUnreadMessage extends IMNotify {
    public final NotifyMessage latestMsg; //会话内最新消息
    public final int unreadCount; //未读消息数量
    public final long sinceMsgId; //会话内sinceMsgId

    public NotifyUnreadMessage(long sinceMsgId, int unreadCount, NotifyMessage latestMsg) {
        // The receiver id is read from latestMsg, so a null latestMsg throws here; the message id
        // is 0.
        super(0L, 3, 32, latestMsg.receiverId);
        this.sinceMsgId = sinceMsgId;
        this.unreadCount = unreadCount;
        this.latestMsg = latestMsg;
    }

    @Override
    public String toString() {
        return "NotifyUnreadMessage{" +
                "latestMsg=" + latestMsg +
                ", unreadCount=" + unreadCount +
                ", sinceMsgId=" + sinceMsgId +
                '}';
    }
}
