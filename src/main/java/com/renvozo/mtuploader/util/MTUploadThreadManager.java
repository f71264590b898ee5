/*
 * Runs tasks on one shared cached pool that reuses idle threads and adds threads without bound
 * when all are busy.
 */
package com.renvozo.mtuploader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads of the upload service (token requests).
 */
public class MTUploadThreadManager {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void executeOnWorkerThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
