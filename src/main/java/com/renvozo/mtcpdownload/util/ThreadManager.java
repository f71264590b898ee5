/*
 * Provides one process-wide ThreadPoolExecutor and a null-tolerant execute helper for running
 * background tasks on it. The pool is created lazily on first use. Its core size equals the CPU
 * count, threads above the core are reclaimed after 30 seconds idle, and waiting tasks go into an
 * unbounded LinkedBlockingQueue. Threads come from a nested factory that names them and forces
 * non-daemon, normal-priority settings.
 */
package com.renvozo.mtcpdownload.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CPU 调度线程池封装
 */
@SuppressWarnings("all")
public class ThreadManager {

    private final static int corePoolSize = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 4 core threads and a ceiling of 9.
     */
    private final static int maximumPoolSize = corePoolSize * 2 + 1;
    private static ThreadPoolExecutor executor;
    private static NamedThreadFactory threadFactory = new NamedThreadFactory();

    /**
     *后台线程池封装 {@link ThreadPoolExecutor}.
     */
    public static ThreadPoolExecutor getExecutor() {
        // The executor and factory are built on the first call and reused by every later call.
        if (executor == null) {
            if (threadFactory == null) {
                threadFactory = new NamedThreadFactory();
            }

            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), threadFactory);
        }
        return executor;
    }

    public static void execute(Runnable run){
        // A null task is ignored. A rejection by the executor is printed rather than thrown, so
        // the caller never sees it.
        if (run == null) { return; }

        ThreadPoolExecutor threadPool = getExecutor();
        if (threadPool == null) { return; }
        try {
            threadPool.execute(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class NamedThreadFactory implements ThreadFactory{
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final ThreadGroup group;

        public NamedThreadFactory(){
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread that built the factory.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
        }

        public Thread newThread(Runnable runnable){
            // Both counters advance on every new thread, so the first two threads are named
            // ThreadManager-1-thread-1 and ThreadManager-2-thread-2.
            StringBuffer NAME_PRE = new StringBuffer()
                    .append("ThreadManager-")
                    .append(String.valueOf(poolNumber.getAndIncrement())).append("-thread-");
            Thread thread = new Thread(group, runnable, NAME_PRE.append(String.valueOf(threadNumber.getAndIncrement())).toString(), 0);

            // A new Thread inherits daemon status and priority from the thread creating it.
            // Resetting both keeps pool threads non-daemon and at normal priority whatever thread
            // triggered their creation.
            if(thread.isDaemon()){
                thread.setDaemon(false);
            }

            if(thread.getPriority() != Thread.NORM_PRIORITY){
                thread.setPriority(Thread.NORM_PRIORITY);
            }

            return thread;
        }
    }
}
