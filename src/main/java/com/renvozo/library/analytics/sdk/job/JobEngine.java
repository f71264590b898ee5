/*
 * Supplies one process-wide job scheduler backed by a preload handler thread named
 * MTAnalytics-Thread, created eagerly when the class loads. It reports setup as ready only once a
 * TeemoContext exists and says it is initialized.
 */
package com.renvozo.library.analytics.sdk.job;

import com.renvozo.library.analytics.base.job.BaseJobEngine;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.job.PreloadHandlerThread;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

public final class JobEngine extends BaseJobEngine {

    private static final JobEngine INSTANCE = new JobEngine();

    protected JobEngine() {
        super(new PreloadHandlerThread("MTAnalytics-Thread"));
    }

    public static JobScheduler scheduler() {
        return INSTANCE;
    }

    @Override
    protected boolean isSetupReady() {
        final TeemoContext ctx = TeemoContext.instance();
        return ctx != null && ctx.isInitialized();
    }

}
