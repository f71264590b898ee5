/*
 * Times each request through the rest of the chain with System.nanoTime and reports the URL and
 * elapsed milliseconds to the Watcher, if one is set. A failure is also reported to the Watcher
 * and then rethrown unchanged.
 */
package com.renvozo.grace.http.utils.Interceptor;

import com.renvozo.grace.http.impl.Watcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorTimeLine implements Interceptor {
    private Watcher mWatcher;

    public void setWacher(Watcher wacher) {
        this.mWatcher = wacher;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        long t1 = System.nanoTime();
        Request request = null;
        try {
            request = chain.request();
            return chain.proceed(request);
        } catch (Exception e) {
            // request is still null only if chain.request() itself threw; null is then passed as
            // the URL.
            if (mWatcher != null) {
                mWatcher.onRequestExceptionWatcher(request != null && request.url() != null ? request.url().toString() : null, e);
            }
            throw e;
        } finally {
            // finally runs on success and failure alike. Dividing by 1e6 turns nanoseconds into
            // milliseconds, e.g. 2,500,000 ns gives 2.5.
            long t2 = System.nanoTime();
            if (mWatcher != null) {
                mWatcher.onRequestTimelineWatcher(request != null && request.url() != null ? request.url().toString() : null, (float) ((t2 - t1) / 1e6));
            }
        }
    }
}
