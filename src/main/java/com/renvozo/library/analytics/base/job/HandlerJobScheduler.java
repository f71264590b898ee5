/*
 * Runs tasks on the looper of the thread that constructs it by mapping each scheduling call onto a
 * Handler, so it must be built on a thread that has a looper.
 */
package com.renvozo.library.analytics.base.job;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * 基于 Handler 的任务调度
 */

class HandlerJobScheduler implements JobScheduler {

    private final Handler handler;

    public HandlerJobScheduler() {
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void addOnEngineIdleListener(final MessageQueue.IdleHandler listener) {
        final Handler h = this.handler;
        if (h == null) {
            return;
        }
        // Looper.getQueue() exists from API 23. On earlier versions a front-of-queue task adds the
        // listener from the looper thread, where Looper.myQueue() is that same queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            h.getLooper().getQueue().addIdleHandler(listener);
        } else {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(listener);
                }
            };
            h.postAtFrontOfQueue(task);
        }
    }

    @Override
    public Thread getSchedulerThread() {
        Handler h = handler;
        return h != null ? h.getLooper().getThread() : null;
    }

    @Override
    public void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public void post(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    @Override
    public void postAtFront(Runnable r) {
        handler.postAtFrontOfQueue(r);
    }

    @Override
    public void remove(Runnable r) {
        // Removes every pending post of r, delayed or not.
        handler.removeCallbacks(r);
    }
}
