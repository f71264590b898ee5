/*
 * Callback for relation pushes: one call per relation message, or one call with a batch of
 * unread-session summaries.
 */
package com.renvozo.library.im.event.relation;

import com.renvozo.library.im.event.IPushListener;

import java.util.List;

public interface RelationPushListener extends IPushListener {
    void pushRelationInfo(NotifyRelationInfo notify);

    void pushUnreadSession(List<NotifyUnreadRelationSession> listUnreadSession);
}
