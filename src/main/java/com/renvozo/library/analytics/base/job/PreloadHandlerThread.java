/*
 * Background-priority HandlerThread that tells others when its looper is ready. getLooper() blocks
 * until then. Listeners registered beforehand run once on this thread right after preparation,
 * while listeners registered later run at once on the registering thread. One lock guards the
 * ready flag and the pending list.
 */
package com.renvozo.library.analytics.base.job;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 预处理的异步线程
 * 
 */

public final class PreloadHandlerThread extends HandlerThread {

    @Override
    public Looper getLooper() {
        // The unlocked check skips locking once the looper is ready; rechecking under the lock
        // ensures a notify between check and wait isn't missed.
        if (!looperPrepared) {
            synchronized (lock) {
                if (!looperPrepared) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and super.getLooper() is still called.
                        e.printStackTrace();
                    }
                }
            }
        }
        return super.getLooper();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (lock) {
            looperPrepared = true;
            lock.notifyAll();
            if (pendingListeners != null) {
                List<PrepareListener> listeners = pendingListeners;
                // The list is detached before the loop so each listener runs once; listeners run
                // while the lock is held.
                pendingListeners = null;
                for (PrepareListener listener : listeners) {
                    listener.onPrepared(this);
                }
            }
        }
    }

    /**
     * 注册异步线程Looper创建完成的监听
     */
    public void registerPrepareListener(PrepareListener listener) {
        synchronized (lock) {
            if (looperPrepared) {
                listener.onPrepared(this);
            } else {
                List<PrepareListener> listeners = pendingListeners != null ? pendingListeners : new ArrayList<PrepareListener>();
                // Listeners equal to one already pending are dropped.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                pendingListeners = listeners;
            }
        }
    }

    public PreloadHandlerThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    private final Object lock = new Object();
    private boolean looperPrepared = false;
    private List<PrepareListener> pendingListeners;

    public interface PrepareListener {
        void onPrepared(HandlerThread thread);
    }
}
