/*
 * Moves activity lifecycle handling off the calling thread: dispatch wraps each ActivityParam in
 * an ObserverAtom and posts a runnable to the JobEngine scheduler, which later forwards the atom
 * to the activity task and the page inscriber held by TeemoContext. Each runnable carries an
 * action code chosen by the caller, and the order in which the two handlers are called depends on
 * that code.
 */
package com.renvozo.library.analytics.sdk.lifecycle;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

final class ActivityDispatcher {

    private void dispatchCreate(ObserverAtom<ActivityParam> atom) {
        final TeemoContext ctx = TeemoContext.instance();
        ctx.getActivityTask().create(atom);
        ctx.getActivityPageInscriber().create(atom);
    }

    /**
     * Teardown calls the page inscriber before the activity task, the reverse of dispatchCreate,
     * so the two handlers unwind in nested order.
     */
    private void dispatchDestroy(ObserverAtom<ActivityParam> atom) {
        final TeemoContext ctx = TeemoContext.instance();
        ctx.getActivityPageInscriber().destroy(atom);
        ctx.getActivityTask().destroy(atom);
    }

    private void dispatchVisible(ObserverAtom<ActivityParam> atom) {
        final TeemoContext ctx = TeemoContext.instance();
        ctx.getActivityTask().visible(atom);
        ctx.getActivityPageInscriber().visible(atom);
    }

    /**
     * Mirrors dispatchVisible in reverse order, inscriber first and task second.
     */
    private void dispatchInvisible(ObserverAtom<ActivityParam> atom) {
        final TeemoContext ctx = TeemoContext.instance();
        ctx.getActivityPageInscriber().invisible(atom);
        ctx.getActivityTask().invisible(atom);
    }

    void dispatch(ActivityParam param, int action) {
        DispatchRunnable runnable = new DispatchRunnable(param, action);
        JobEngine.scheduler().post(runnable);
    }

    private class DispatchRunnable implements Runnable {

        ObserverAtom<ActivityParam> atom;
        int action;

        DispatchRunnable(ActivityParam param, int action) {
            // Wrapped at construction, on the caller's thread, so the param captured at callback
            // time is the one handled later.
            atom = new ObserverAtom<>(param);
            this.action = action;
        }

        @Override
        public void run() {
            // 1 = created, 2 = visible, 3 = invisible, 4 = destroyed
            if (action == 1) {
                dispatchCreate(atom);
            } else if (action == 2) {
                dispatchVisible(atom);
            } else if (action == 3) {
                dispatchInvisible(atom);
            } else if (action == 4) {
                dispatchDestroy(atom);
            } else {
                TeemoLog.w("ActivityAsyncDispatcher", "What are you want todo?");
            }
        }
    }
}
