/*
 * Process-wide engine, created eagerly on class load with the default worker thread. Setup is
 * always ready, so the handover happens as soon as its looper is prepared.
 */
package com.renvozo.library.analytics.base.job;

/**
 * 默认的工作线程代理
 * 
 */

public final class DefaultJobEngine extends BaseJobEngine {

    private static final DefaultJobEngine sInstance = new DefaultJobEngine();

    public static JobScheduler scheduler() {
        return sInstance;
    }

    protected DefaultJobEngine() {
        super(null);
    }

    @Override
    protected boolean isSetupReady() {
        return true;
    }
}
