/*
 * Packs an analytics event (source, id, type and a string map of parameters) into an intent and
 * broadcasts it within the app through LocalBroadcastManager. When download logging is on, it also
 * posts the same fields as an HTTP form to a fixed address with OkHttp and logs the reply
 * asynchronously. sendEventDefault is a shortcut that fixes the type at 3.
 */
package com.renvozo.analytics.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.mtcpdownload.util.DownloadLogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EventReporter {

    /**
     * Read once when the class loads, and being final it does not follow later changes to
     * DownloadLogUtils.isEnabled.
     */
    private final static boolean debugEnabled = DownloadLogUtils.isEnabled;

    public static void sendEvent(Context context,int eventSource, String eventId, int eventType,
            HashMap<String, String> eventParams) {
        if (debugEnabled)
            DownloadLogUtils.d("MTAnalyticsAdapter", "postEventData() called with: "
                    + "context = [" + context + "], eventSource = [" + eventSource + "], eventId = ["
                    + eventId + "], eventType = [" + eventType + "], eventParams = ["
                    + eventParams + "]");

        // The null check comes after the debug log, so a call with a null context is still logged
        // before returning.
        if (context == null) {
            return;
        }
        // 把事件数据通过广播的方式发送出去
        Intent intent = new Intent("com.renvozo.library.analytics.ACTION_EVENT_POST");
        intent.putExtra("KEY_LOG_EVENT_SOURCE", eventSource);
        intent.putExtra("KEY_LOG_EVENT_TYPE", eventType);
        intent.putExtra("KEY_LOG_EVENT_ID", eventId);
        intent.putExtra("KEY_LOG_EVENT_PARAMS", eventParams);
        // LocalBroadcastManager delivers only to receivers registered through it in this app's
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        if (debugEnabled) {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            // eventParams is iterated here, so it must be non-null whenever logging is on. Its
            // entries go in first and the three fixed fields after, so a parameter using one of
            // those key names appears twice in the form.
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            builder.add("KEY_LOG_EVENT_SOURCE", eventSource + "");
            builder.add("KEY_LOG_EVENT_TYPE",eventType + "");
            builder.add("KEY_LOG_EVENT_ID", eventId);
            RequestBody body = builder.build();
            Request request = new Request.Builder()
                    .url("http://203.0.113.10/download_info/report/")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            // enqueue returns at once and the callbacks run later on an OkHttp worker thread, so
            // the caller is never blocked by the request.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DownloadLogUtils.d("MTAnalyticsAdapter",
                            "onFailure() called with: call = [" + call + "], e = ["
                                    + e.toString() + "]");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d("MTAnalyticsAdapter",
                            response.protocol() + " " +
                                    response.code() + " " +
                                    response.message());

                    Headers responseHeaders = response.headers();
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                        DownloadLogUtils.d("MTAnalyticsAdapter", responseHeaders.name(i) + ":" + responseHeaders.value(i));
                    }

                    // string() reads the whole body into memory and closes it.
                    DownloadLogUtils.d("MTAnalyticsAdapter", "onResponse: " + response.body().string());
                }
            });
        }
    }

    public static void sendEventDefault(Context context,int eventSource, String eventId,
            HashMap<String, String> eventParams) {
        sendEvent(context,eventSource, eventId, 3, eventParams);
    }
}
