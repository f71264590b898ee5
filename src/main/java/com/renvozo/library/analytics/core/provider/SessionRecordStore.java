/*
 * Stores session records by passing them to EventStoreManager with the context from TeemoContext.
 * When TeemoContext.instance() returns null, both methods return 0 without writing. AppAnalyzer
 * treats any result of 0 or less as a failed store.
 */
package com.renvozo.library.analytics.core.provider;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

class SessionRecordStore implements SessionStorage {
    @Override
    public long updateSessionRecord(long rowId, String sessionId) {
        final TeemoContext instance = TeemoContext.instance();
        if (instance == null) {
            return 0;
        }
        return EventStoreManager.update(instance.getContext(), rowId, sessionId);
    }

    @Override
    public long insertSessionRecord(String sessionId) {
        final TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            return 0;
        }
        return EventStoreManager.insert(teemoContext.getContext(), sessionId);
    }
}
