/*
 * Runnable that, unless its initializer already reports initialized, calls startInitialization and
 * then runs the optional task. An already-initialized initializer skips the task too.
 */
package com.renvozo.library.analytics.base.job;

/**
 * 包含初始化对象的任务
 */

public class InitializerJob implements Runnable {

    private final Initializer initializer;
    private final Runnable task;

    public InitializerJob(Initializer initializer, Runnable task) {
        this.initializer = initializer;
        this.task = task;
    }

    @Override
    public void run() {
        if (initializer.isInitialized()) {
            return;
        }
        initializer.startInitialization();
        if (task != null) {
            task.run();
        }
    }
}
