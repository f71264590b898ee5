/*
 * Callback for real-time video pushes: single operations, single events, or a batch of
 * unread-session summaries.
 */
package com.renvozo.library.im.event.rtv;

import com.renvozo.library.im.event.IPushListener;

import java.util.List;

public interface RTVPushListener extends IPushListener {
    void pushOperation(NotifyRtvOperation notify);

    void pushEvent(NotifyRtvEvent notifyRtvEvent);

    void pushUnreadSession(List<NotifyRtvUnreadSession> listUnreadSession);
}
