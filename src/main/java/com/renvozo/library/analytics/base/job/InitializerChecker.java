/*
 * Lets callers block until startInitialization runs: checkInitializationState waits on a one-shot
 * latch, but only while isInitialized() reports false.
 */
package com.renvozo.library.analytics.base.job;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.concurrent.CountDownLatch;

/**
 * 初始化检测
 */

public abstract class InitializerChecker implements Initializer {

    private CountDownLatch initLatch = new CountDownLatch(1);

    protected void checkInitializationState() {
        if (!isInitialized()) {
            String name = getClass().getName();
            BaseLog.i("InitializerChecker", "Current %s not initialization.", name);
            try {
                // There is no timeout, and an interrupt becomes an IllegalAccessError.
                initLatch.await();
            } catch (InterruptedException e) {
                BaseLog.i("InitializerChecker", "Await %s initialization error.", name);
                throw new IllegalAccessError("You need call startInitialization() method. " + name);
            }
        }
    }

    @Override
    public void startInitialization() {
        // Releases all current and later waiters; repeat calls do nothing.
        initLatch.countDown();
    }
}
