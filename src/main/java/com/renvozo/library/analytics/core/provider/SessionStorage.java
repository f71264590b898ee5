/*
 * Storage contract for session rows, which are identified by the long returned from
 * insertSessionRecord.
 */
package com.renvozo.library.analytics.core.provider;

interface SessionStorage {
    long updateSessionRecord(long rowId, String sessionId);

    long insertSessionRecord(String sessionId);
}
