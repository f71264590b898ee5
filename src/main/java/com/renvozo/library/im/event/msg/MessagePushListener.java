/*
 * Callback interface that a push receiver implements to get incoming chat messages, custom events
 * and batches of unread-session summaries.
 */
package com.renvozo.library.im.event.msg;

import com.renvozo.library.im.event.IPushListener;
import com.renvozo.library.im.event.event.NotifyEvent;

import java.util.List;

public interface MessagePushListener extends IPushListener {
    /**
     * 接收消息
     */
    void pushMessage(NotifyMessage message);

    void pushEvent(NotifyEvent event);

    /**
     * Each entry summarizes one session's unread state.
     */
    void pushUnreadSession(List<NotifyUnreadMessage> list);
}
