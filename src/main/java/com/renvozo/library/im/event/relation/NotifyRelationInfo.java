/*
 * Push notice for one relation message from a sender to receiverId, passing fixed codes 2 and 13
 * to IMNotify.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.event.IMNotify;
import com.renvozo.library.im.event.user.UserInfo;

public class NotifyRelationInfo extends IMNotify {
    public final long senderId;
    public final UserInfo userInfo;
    public final RelationData relationData;

    public NotifyRelationInfo(long msgId, UserInfo userInfo, long receiverId, RelationData data) {
        super(msgId, 2, 13, receiverId);
        // Derived from userInfo, which therefore must not be null.
        this.senderId = userInfo.userId;
        this.userInfo = userInfo;
        this.relationData = data;
    }
}
