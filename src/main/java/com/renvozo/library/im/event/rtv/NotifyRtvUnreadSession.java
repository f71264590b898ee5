/*
 * Summary of unread call operations in one session: the latest operation, the range from
 * sinceMsgId to maxMsgId and an unread count, sent under pushAim 87.
 */
package com.renvozo.library.im.event.rtv;

public class NotifyRtvUnreadSession extends NotifyRtv {
    public final int latestOperation;
    public final long maxMsgId;
    public final long sinceMsgId;
    public final int unreadCount;

    public NotifyRtvUnreadSession(long senderId, long receiverId, int sessionType, String sessionId,
            int latestOperation, long sinceMsgId, long maxMsgId, int unreadCount) {
        // The message id is fixed at 0, and publicCloud is always Rtv.PublicCloud.AGORA because no
        // cloud value is accepted as a parameter.
        super(0, 87, senderId, receiverId, sessionType, sessionId,
                Rtv.PublicCloud.AGORA);
        this.latestOperation = latestOperation;
        this.maxMsgId = maxMsgId;
        this.sinceMsgId = sinceMsgId;
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return "NotifyRtvUnreadSession{" +
                "sinceMsgId=" + sinceMsgId +
                ", maxMsgId=" + maxMsgId +
                ", unreadCount=" + unreadCount +
                ", latestOperation=" + latestOperation +
                '}';
    }
}
