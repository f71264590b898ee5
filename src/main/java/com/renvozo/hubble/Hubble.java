/*
 * Warms up connections. For each URL it enqueues a HEAD request on the given client, so the
 * connection it opens can be reused from that client's pool, and it calls the listener once per
 * URL from OkHttp's callback thread.
 */
package com.renvozo.hubble;

import com.renvozo.hubble.handler.BuildConnectionListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 预建连接: 对每个地址发一个 HEAD 请求, 让连接留在 client 的连接池里, 结束时回调 onEnd。
 */
public class Hubble {

    public static void buildConnection(OkHttpClient client, final BuildConnectionListener listener, String[] urls) {
        // A null client or URL array returns at once, with no callbacks.
        if (client == null || urls == null) {
            return;
        }
        for (final String url : urls) {
            Request request = new Request.Builder().url(url).head().build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onEnd(false, url, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing releases the connection back to the pool; the status code is not
                    // checked, so any reply counts as success.
                    response.close();
                    if (listener != null) {
                        listener.onEnd(true, url, null);
                    }
                }
            });
        }
    }
}
