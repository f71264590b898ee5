/*
 * Runs APM background work on one shared, lazily created executor. execute, submit and removeTask
 * all obtain it through getDefaultThreadPool. That method builds a single-thread pool with named,
 * non-daemon, priority-4 threads that exit after 60 seconds idle. setThreadPool can install
 * another executor, but only while none exists yet, so it must be called before the first task is
 * queued. Executor failures are logged, not thrown to the caller.
 */
package com.renvozo.library.optimus.apm.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    private static final int THREAD_COUNT = 1;
    /**
     * Set once, by setThreadPool or by the first getDefaultThreadPool call, and never reset
     * afterwards.
     */
    private static ExecutorService sThreadPoolExecutor;

    
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            ExecutorService executor = getDefaultThreadPool();
            if (executor == null) {
                return;
            }
            try {
                // A rejection, such as after the pool has been shut down, is caught and logged,
                // and the task is dropped.
                executor.execute(runnable);
            } catch (Exception e){
                ApmLogger.e(e);
            }
        }
    }

    /**
     * Submits a task to the default pool.
     *
     * @param task Runnable
     * @return Future<?>, or null
     */
    public static Future<?> submit(Runnable task) {
        // Stays null for a null task, a missing pool or a rejected submission, so callers must
        // check it before use.
        Future<?> future = null;
        if (task != null) {
            ExecutorService executor = getDefaultThreadPool();
            if (executor == null) {
                return null;
            }
            try {
                future = executor.submit(task);
            } catch (Exception e){
                ApmLogger.e(e);
            }
        }
        return future;
    }

    /**
     * Removes a queued task from the default pool.
     *
     * @param task Runnable
     * @return true if the task was removed
     */
    public static boolean removeTask(Runnable task) {
        boolean result = false;
        if (task != null) {
            ExecutorService threadPool = getDefaultThreadPool();
            // Removal needs ThreadPoolExecutor's queue; for any other ExecutorService installed
            // through setThreadPool, false is returned. Only tasks queued through execute can
            // match, because submit wraps the Runnable in a FutureTask before queuing it.
            if (threadPool instanceof ThreadPoolExecutor) {
                try {
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) threadPool;
                    result = executor.remove(task);
                    // purge also clears cancelled Future tasks still waiting in the queue.
                    executor.purge();
                } catch (Exception e){
                    ApmLogger.e(e);
                }
            }
        }
        return result;
    }


    /**
     * APM default thread pool, created lazily.
     * @return ExecutorService
     */
    public static ExecutorService getDefaultThreadPool() {
        // Double-checked creation: the lock is taken only while the field is null, and the second
        // check keeps two racing callers from building two pools.
        if (sThreadPoolExecutor == null) {
            synchronized (ThreadUtils.class) {
                if (sThreadPoolExecutor == null) {
                    ThreadPoolExecutor pool = newFixedThreadPool(THREAD_COUNT);
                    // min(processors, 1) is 1 on any device, so the core size stays at one.
                    // allowCoreThreadTimeOut lets even that thread end after 60 seconds idle, and
                    // a new one starts for the next task.
                    pool.setCorePoolSize(Math.min(Runtime.getRuntime().availableProcessors(), THREAD_COUNT));
                    pool.setKeepAliveTime(60L, TimeUnit.SECONDS);
                    pool.allowCoreThreadTimeOut(true);
                    sThreadPoolExecutor = pool;
                }
            }
        }
        if (sThreadPoolExecutor == null) {
            ApmLogger.e("apm thread pool is null");
        }
        return sThreadPoolExecutor;
    }

    /**
     * Sets the pool to use, only if none is set yet.
     * @param pool ExecutorService
     * @return true if the pool was set, otherwise false
     */
    public static boolean setThreadPool(ExecutorService pool) {
        if (pool != null && sThreadPoolExecutor == null) {
            sThreadPoolExecutor = pool;
            return true;
        }
        return false;
    }

    /**
     * Creates a fixed thread pool with renamed threads.
     * @param nTreadCount int
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor newFixedThreadPool(int nTreadCount) {
        // Workers are created only when tasks arrive, so swapping the factory right after
        // construction gives every worker the renamed factory.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(nTreadCount);
        pool.setThreadFactory(new RenameThreadFactory());
        return pool;
    }

    /**
     * ThreadFactory naming threads "apm-<pool>-thread-<n>".
     */
    private static class RenameThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public RenameThreadFactory() {
            // poolNumber starts at 1 and rises in each constructor, so the first factory's threads
            // are named "apm-2-thread-1", "apm-2-thread-2", and so on.
            poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            StringBuffer name = new StringBuffer().append("apm-").append(poolNumber.get()).append(
                    "-thread-").append(threadNumber.getAndIncrement());
            Thread newThread = new Thread(r, name.toString());
            // A new Thread inherits daemon status and priority from the thread creating it. Both
            // are forced here: non-daemon, and priority 4, one below Thread.NORM_PRIORITY.
            if (newThread.isDaemon()) {
                newThread.setDaemon(false);
            }
            if (newThread.getPriority() != 4) {
                newThread.setPriority(4);
            }
            return newThread;
        }
    }
}
