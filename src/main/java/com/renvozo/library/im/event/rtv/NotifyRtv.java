/*
 * Base push notice for real-time video, passing fixed code 6 and the subclass's pushAim to
 * IMNotify, and holding the sender, session type, session id and cloud provider.
 */
package com.renvozo.library.im.event.rtv;

import com.renvozo.library.im.event.IMNotify;

public class NotifyRtv extends IMNotify {
    public final long senderId;
    public final int sessionType;
    public final int publicCloud;
    public final String sessionId;

    public NotifyRtv(long msgId, int pushAim, long senderId, long receiverId,
            int sessionType, String sessionId, int publicCloud) {
        super(msgId, 6, pushAim, receiverId);
        this.senderId = senderId;
        this.sessionType = sessionType;
        this.publicCloud = publicCloud;
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Prints only senderId, receiverId and sessionType; sessionId and publicCloud are left
        // out.
        return "NotifyRtv{" +
                "senderId=" + senderId +
                ", receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                '}';
    }
}
