/*
 * Counts the distinct pages attached to the app and turns the change to one page or to none into
 * app launch and session records. onPageAttached and onPageDetached track unique page ids. Going
 * from no pages to one starts or resumes a session and stores an app_start record through
 * LaunchStore. Going back to none stores an app_end record, pauses the session and posts a timeout
 * task to JobEngine that ends the session unless a new attach cancels it first. The SessionState
 * instance is the lock shared by startSession, stopSession, ensureSessionId and the timeout task.
 * Parameters set by callers apply to the next launch record only.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

class AppAnalyzer {
    private static final int STATE_BACKGROUNDED = 1;
    private static final int STATE_FOREGROUNDED = 2;
    private static final int STATE_IN_IDLE = 0;
    /**
     * Set to false by onPageStarted on its first 0-to-1 state change, and never set back.
     */
    private final AtomicBoolean activityStartPending = new AtomicBoolean(true);
    private final AtomicBoolean activityStopPending = new AtomicBoolean(true);
    /**
     * Always equals the size of pageIds, and moves only when an id is added or removed. Its
     * passing through 1 on attach and 0 on detach marks app start and app end.
     */
    private AtomicInteger activePageCount = new AtomicInteger(0);
    /**
     * True until the first app start is recorded, so only that first start passes isFirstStart as
     * true to the launch store.
     */
    private final AtomicBoolean launchStartPending = new AtomicBoolean(true);
    private final AtomicBoolean launchStopPending = new AtomicBoolean(true);
    /**
     * Set by startSession when it creates a new session id, and consumed by recordLaunchStart as
     * firstEnter. The launch store writes it as first_start "1".
     */
    private final AtomicBoolean newSessionPending = new AtomicBoolean(false);
    /**
     * Keeps a repeated attach of the same page id from raising the count twice.
     */
    private final Set<Integer> pageIds = new HashSet<>(8);
    /**
     * Holds the scheduled session timeout so that startSession can remove it from JobEngine when
     * the app returns in time.
     */
    private final AtomicReference<SessionTimeoutTask> pendingTimeoutTask = new AtomicReference<>();
    private final LaunchStore launchStore;
    private String launchSource = null;
    private int state = 0;
    private final SessionState session = new SessionState();
    private final SessionStorage sessionStorage;
    private ContentValues startParams = null;
    private ContentValues stopParams = null;

    /**
     * A soft reference to the first page with a non-empty intent seen while no pages were active.
     * If the reference has been cleared, recordLaunchStart skips its fallback.
     */
    private SoftReference<PageInfo> firstPageRef;

    AppAnalyzer() {
        this.sessionStorage = new SessionRecordStore();
        this.launchStore = new LaunchRecorder();
    }

    /**
     * Works out the intent string for the app_start record. The page's own intent is used when it
     * has one, and otherwise the first page's intent. For example, a first page with intent "a"
     * and a current page with no intent gives "a".
     */
    private void recordLaunchStart(boolean isFirstStart, PageInfo page) {
        final PageInfo firstPage = firstPageRef != null ? firstPageRef.get() : null;
        final boolean overrideSourceForPage = firstPage != null && !TextUtils.isEmpty(firstPage.intentString);
        final boolean hasSourceForPage = !TextUtils.isEmpty(page.intentString);

        String sourceForPage = page.intentString;
        if (overrideSourceForPage) {
            if (!hasSourceForPage) {
                // fall back to the intent of the first opened page
                sourceForPage = firstPage.intentString;
                TeemoLog.d("AppAnalyzerImpl", "Override page started info[%s]", sourceForPage);
            }
        }

        // getAndSet means only the first start after a new session id reports firstEnter as true.
        final boolean firstEnter = newSessionPending.getAndSet(false);
        long startTime = launchStore.recordAppStart(isFirstStart, firstEnter, page.time, sourceForPage, launchSource, startParams);
        // Start params apply to a single start record, so they are cleared even when the store
        // call fails.
        startParams = null;
        // A result of zero or less counts as failure, and it is only logged.
        if (startTime <= 0) {
            TeemoLog.e("AppAnalyzerImpl", "Failed store launch start:" + startTime);
        }
    }

    private void recordLaunchStop(boolean isFirstStop, PageInfo page) {
        // The launch source is cleared here, so the next start works out its own source from the
        // intent unless setLaunchSource is called again.
        launchSource = null;
        long stopTime = launchStore.recordAppEnd(isFirstStop, page.time, page.intentString, stopParams);
        stopParams = null;
        startParams = null;
        if (stopTime <= 0) {
            TeemoLog.e("AppAnalyzerImpl", "Failed store launch stop:" + stopTime);
        }
    }

    /**
     * Sends a local broadcast carrying the session id and the value returned by the last session
     * insert. When TeemoContext is not available, the broadcast is silently skipped.
     */
    private void sendSessionBroadcast(String action, long receivedTime, String sessionId) {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        intent.putExtra("EXTRA_SESSION_ROW_ID", receivedTime);
        LocalBroadcastManager.getInstance(teemoContext.getContext()).sendBroadcast(intent);
    }

    private void startSession(PageInfo page) {
        // Removes any pending timeout first, so that coming back before it fires keeps the current
        // session id.
        SessionTimeoutTask pendingTimerTask = pendingTimeoutTask.getAndSet(null);
        if (pendingTimerTask != null) {
            JobEngine.scheduler().remove(pendingTimerTask);
        }
        synchronized (session) {
            session.paused = false;
            // An empty id means the last session was ended by the timeout task or never began. In
            // that case a new 32-character id is made, stored and announced.
            if (TextUtils.isEmpty(session.sessionId)) {
                // 当前session已经结束
                newSessionPending.set(true);
                session.sessionId = RandomUtil.generateString(32);
                TeemoLog.d("AppAnalyzerImpl", "Start new session:" + session.sessionId);
                session.startTime = sessionStorage.insertSessionRecord(session.sessionId);
                if (session.startTime <= 0) {
                    TeemoLog.e("AppAnalyzerImpl", "Failed store session start:" + session.startTime);
                }
                sendSessionBroadcast("com.renvozo.library.analytics.ACTION_SESSION_START", session.startTime, session.sessionId);
            } else {
                // The session is still running, so the id is written to the row whose value
                // stopSession stored in startTime.
                sessionStorage.updateSessionRecord(session.startTime, session.sessionId);
            }
        }
    }

    private void stopSession(PageInfo page) {
        synchronized (session) {
            // When the session is already paused, this returns, so reaching zero pages again does
            // not schedule a second timeout.
            if (session.paused) {
                return;
            }

            if (TextUtils.isEmpty(session.sessionId)) {
                TeemoLog.w("AppAnalyzerImpl", "current session is already empty!");
                return;
            }

            TeemoContext teemoContext = TeemoContext.instance();
            if (teemoContext == null) {
                return;
            }
            // The timeout comes from cloud control, with 10000 as the value passed in case none is
            // set.
            int delay = teemoContext.getCloudControlCenter().getSessionTimeout(10000);
            session.startTime = sessionStorage.insertSessionRecord("");
            session.paused = true;
            // The timeout task is scheduled only when the insert returned a positive value.
            if (session.startTime > 0) {
                //设置会话结束任务
                SessionTimeoutTask timeoutTask = new SessionTimeoutTask(session.startTime, session.sessionId);
                pendingTimeoutTask.set(timeoutTask);
                JobEngine.scheduler().post(timeoutTask, delay);
                TeemoLog.d("AppAnalyzerImpl", "Stop Session delay:" + delay);
            } else {
                TeemoLog.e("AppAnalyzerImpl", "Stop Session failed:" + session.sessionId);
            }
        }
    }

    public int getActivePageCount() {
        return activePageCount.get();
    }

    public int onPageStarted(PageInfo page) {
        // A page moving from state 0 to 1 sets the returned state to 1.
        if (page.previousState == 0 && page.currentState == 1) {
            activityStartPending.getAndSet(false);
            state = STATE_BACKGROUNDED;
        }

        // The first page is saved only while no pages are counted. onPageDetached clears the
        // reference at zero, so each new launch can save its own first page.
        if (firstPageRef == null && activePageCount.get() == 0 && !TextUtils.isEmpty(page.intentString)) {
            firstPageRef = new SoftReference<>(page);
            TeemoLog.d("AppAnalyzerImpl", "Save first opened PageInfo[%s]", page);
        }

        return state;
    }

    public void setStopParams(ContentValues params) {
        this.stopParams = params;
    }

    public void setLaunchSource(String launchSource) {
        this.launchSource = launchSource;
    }

    public int onPageStopped(PageInfo page) {
        if (page.currentState == 0 && page.previousState == 1) {
            activityStopPending.getAndSet(false);
            state = STATE_IN_IDLE;
        }
        return state;
    }

    /**
     * When there is no session id, this inserts a record with an empty id and keeps the returned
     * value in startTime. It does not assign a session id.
     */
    public void ensureSessionId() {
        synchronized (session) {
            if (TextUtils.isEmpty(session.sessionId)) {
                session.startTime = sessionStorage.insertSessionRecord("");
            }
        }
    }

    public void setStartParams(ContentValues params) {
        this.startParams = params;
    }

    public int onPageDetached(PageInfo page) {
        int activePages = activePageCount.get();
        // The count drops only for ids that were attached, so a repeated detach does not drive it
        // below the real number of pages.
        if (pageIds.contains(page.pageId)) {
            pageIds.remove(page.pageId);
            activePages = activePageCount.decrementAndGet();
        }

        // The app_end record is written before the session is paused. firstPageRef is cleared so
        // the next launch records a fresh first page.
        if (activePages == 0) {
            firstPageRef = null;
            boolean isFirstStop = launchStopPending.getAndSet(false);
            recordLaunchStop(isFirstStop, page);
            stopSession(page);
            state = STATE_BACKGROUNDED;
        }
        return state;
    }

    public int onPageAttached(PageInfo page) {
        int activePages = activePageCount.get();
        if (!pageIds.contains(page.pageId)) {
            pageIds.add(page.pageId);
            activePages = activePageCount.incrementAndGet();
        }

        // startSession has to run before recordLaunchStart, because it sets newSessionPending,
        // which recordLaunchStart reads. For example, on the first attach the count goes from 0 to
        // 1, a new id is created and the start is stored with first_start "1". A second distinct
        // page raises the count to 2 and writes nothing.
        if (activePages == 1) {
            boolean isFirstStart = launchStartPending.getAndSet(false);
            startSession(page);
            recordLaunchStart(isFirstStart, page);
            state = STATE_FOREGROUNDED;
        }
        return state;
    }

    /**
     * Its fields are read and written only while its own monitor is held.
     */
    private static class SessionState {
        public long startTime;
        public String sessionId;
        public boolean paused;
    }

    /**
     * Runs on JobEngine after the session timeout. It first clears pendingTimeoutTask, so
     * startSession finds nothing left to remove.
     */
    private class SessionTimeoutTask implements Runnable {
        private String sessionId;

        SessionTimeoutTask(long startedSessionId, String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            pendingTimeoutTask.set(null);
            synchronized (session) {
                String sessionId = session.sessionId;
                // A session that was resumed and then replaced has a different id, so an older
                // task does nothing.
                if (!TextUtils.equals(this.sessionId, sessionId)) {
                    return;
                }
                // 停止会话
                session.paused = false;
                // Clearing the id makes the next startSession create a new session. The end
                // broadcast still carries the old id.
                session.sessionId = null;
                session.startTime = sessionStorage.insertSessionRecord("");
                sendSessionBroadcast("com.renvozo.library.analytics.ACTION_SESSION_END", session.startTime, sessionId);
            }
        }
    }
}
