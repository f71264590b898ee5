/*
 * Logs the socket address behind each request when the chain has a connection, which OkHttp
 * provides only to network interceptors. IOExceptions from the rest of the chain are reported to
 * the watcher and then rethrown.
 */
package com.renvozo.grace.http.utils.Interceptor;

import com.renvozo.grace.http.impl.Watcher;
import com.renvozo.grace.http.utils.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor: logs the address each hop connected to, and reports a failed hop to the
 * optional Watcher.
 */
public class InterceptorAddress implements Interceptor {
    private static final String TAG = InterceptorAddress.class.getSimpleName();
    private Watcher mWatcher;

    public void setWacher(Watcher wacher) {
        this.mWatcher = wacher;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Connection connection = chain.connection();
        // The connection is null for application interceptors, so no address line is logged there.
        if (connection != null) {
            InetSocketAddress address = connection.route().socketAddress();
            LogUtils.doggy.d(TAG, request.url() + " -> " + address);
        }
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            if (mWatcher != null) {
                mWatcher.onRequestExceptionWatcher(request.url().toString(), e);
            }
            // Rethrown so the call still fails for its caller; the watcher only observes.
            throw e;
        }
    }
}
