/*
 * Push notice for an in-call event (see Rtv.Event), sent under pushAim 85, the same code
 * ReqRtvEvent uses as its command.
 */
package com.renvozo.library.im.event.rtv;

public class NotifyRtvEvent extends NotifyRtv {
    public final int event;

    public NotifyRtvEvent(long senderId, long receiverId, int sessionType, int pushEvent, int publicCloud) {
        // Every event notice has message id 0 and an empty session id.
        super(0, 85, senderId, receiverId, sessionType, "", publicCloud);
        this.event = pushEvent;
    }

    @Override
    public String toString() {
        return "NotifyRtvEvent{" +
                "pushEvent=" + event +
                ", senderId=" + senderId +
                ", receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                '}';
    }
}
