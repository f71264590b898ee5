/*
 * Turns event-added notifications into batched uploads on the JobEngine scheduler. onEventAdded
 * only posts the work. checkUpload decides whether a batch is due, upload drains the store one
 * batch at a time, and onUploadFailed arms a single delayed retry. These steps share
 * lastUploadTime, failCount and retryPending; while retryPending is set, every trigger is ignored
 * until the posted retry clears it. Each batch is encoded by pack and passed through DataSecurity
 * before posting, and its rows are deleted only after an HTTP 200.
 */
package com.renvozo.library.analytics.provider;

import android.content.Context;
import android.os.SystemClock;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.crypto.DataAssemblerUtils;
import com.renvozo.library.analytics.base.crypto.DataSecurity;
import com.renvozo.library.analytics.base.crypto.lightavro.Encoder;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.network.HttpAnalytics;
import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.network.NetworkFactory;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.StringUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Uploads stored events in batches. A batch goes out when enough events are stored, when the
 * last upload is long enough ago, when the app goes to the background, or when an event asks for
 * it; each request carries up to BATCH_LIMIT events and they are removed only once the server has
 * taken them. A failed request is retried later with a growing delay.
 *
 * Request body (Avro binary, then compressed and encrypted by DataSecurity): app_key string,
 * sdk_version string, device_info nullable map, app_params nullable map, events array of
 * {log_id long, event_id string, event_type int, event_source int, time long, duration nullable
 * long, session_id long, params nullable map, bssid nullable string, geo_location nullable
 * string}.
 */
public class EventAddedHandler implements EventAddedObserver {
    private static final String TAG = "EventAddedHandler";
    static final int DEFAULT_TRIGGER_SIZE = 10;
    /**
     * Fallback of 60000 ms, used when cloud control gives no trigger time.
     */
    static final int DEFAULT_TRIGGER_TIME = 60 * 1000;
    static final int BATCH_LIMIT = 100;
    /**
     * The retry delay is RETRY_BASE_DELAY << min(failCount - 1, MAX_RETRY_SHIFT), so failures 1 to
     * 5 wait 5 s, 10 s, 20 s, 40 s and 80 s, and every later failure also waits 80 s.
     */
    static final long RETRY_BASE_DELAY = 5 * 1000;
    static final int MAX_RETRY_SHIFT = 4;

    private final HttpAnalytics httpAnalytics;
    /**
     * Starts at construction, so the first time-based upload comes no sooner than minTime after
     * the handler is created. elapsedRealtime is unaffected by changes to the wall clock.
     */
    private long lastUploadTime = SystemClock.elapsedRealtime();
    /**
     * Counts consecutive failed requests; a 200 resets it to 0, so the next failure starts again
     * from the base delay.
     */
    private int failCount = 0;
    /**
     * Set while a retry is scheduled; checkUpload returns early on it, so new events cannot start
     * uploads that overlap the pending retry.
     */
    private boolean retryPending = false;

    public EventAddedHandler(HttpAnalytics httpAnalytics) {
        this.httpAnalytics = httpAnalytics;
    }

    @Override
    public void onEventAdded(final int type) {
        // Only posts, so the store count, the HTTP request and the retry bookkeeping run on the
        // scheduler rather than on the thread that stored the event.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                checkUpload(type);
            }
        });
    }

    private void checkUpload(int type) {
        TeemoContext context = TeemoContext.instance();
        if (context == null || context.getContext() == null || retryPending) {
            return;
        }
        // Forced and background triggers skip both thresholds and go straight to upload.
        boolean urgent = type == TYPE_FORCE_UPLOAD || type == TYPE_BACKGROUND;
        if (!urgent) {
            int minSize = context.getCloudControlCenter().getUpdateMinTriggerSize(DEFAULT_TRIGGER_SIZE);
            int minTime = context.getCloudControlCenter().getUpdateMinTriggerTime(DEFAULT_TRIGGER_TIME);
            // Example with minSize 10 and minTime 60000: 4 stored events 30 s after the last
            // upload return here, while the same 4 events after 61 s, or 10 events at any time, go
            // on to upload.
            boolean timeUp = SystemClock.elapsedRealtime() - lastUploadTime >= minTime;
            if (!timeUp && EventStoreManager.count(context.getContext()) < minSize) {
                return;
            }
        }
        upload(context);
    }

    /** Sends batches until the store is empty or a request fails. */
    private void upload(TeemoContext context) {
        Context appContext = context.getContext();
        // With the network switch off or no network, this returns before touching lastUploadTime
        // or failCount and schedules no retry; the next trigger tries again.
        if (!context.isSwitchOn(Switcher.NETWORK) || !DeviceUtil.NetworkUtil.isNetworkEnable(appContext)) {
            return;
        }
        // Stamped before sending, so a failed attempt also restarts the time window.
        lastUploadTime = SystemClock.elapsedRealtime();
        while (true) {
            // At most BATCH_LIMIT rows per request; 250 stored events go out as 100, 100 and 50,
            // and the next empty query ends the loop.
            List<EventStoreManager.StoredEvent> batch = EventStoreManager.queryBatch(appContext, BATCH_LIMIT);
            if (batch.isEmpty()) {
                return;
            }
            byte[] data;
            try {
                // An IOException from pack and a null from process both end this run without
                // scheduling a retry; the events stay stored for a later trigger.
                data = new DataSecurity(context).process(pack(context, batch));
            } catch (IOException e) {
                data = null;
            }
            if (data == null) {
                TeemoLog.e(TAG, "Failed to build the upload package.");
                return;
            }
            NetworkClient client = NetworkFactory.createClient(context.isTestEnvironment());
            long start = SystemClock.elapsedRealtime();
            NetworkClient.HttpResponse response = client.post(context.getUploadDataUrl(), data);
            if (httpAnalytics != null) {
                // The elapsed time covers only the post call, not packing or encryption.
                httpAnalytics.analyticsHttp(SystemClock.elapsedRealtime() - start, response);
            }
            // Any code other than 200 counts as a failure. The whole batch stays stored and is
            // queried again on the retry.
            if (response.getHttpCode() != 200) {
                // The first event's logId identifies the failed batch in the failure report.
                onUploadFailed(batch.get(0).logId, response);
                return;
            }
            failCount = 0;
            // Rows are removed only after the 200, up to the rowId of the batch's last entry; then
            // the loop queries the next batch.
            EventStoreManager.deleteUpTo(appContext, batch.get(batch.size() - 1).rowId);
            TeemoLog.d(TAG, "Uploaded " + batch.size() + " events.");
        }
    }

    private void onUploadFailed(long logId, NetworkClient.HttpResponse response) {
        failCount++;
        TeemoLog.w(TAG, "Upload failed: http " + response.getHttpCode() + ", error " + response.getErrorCode());
        retryPending = true;
        long delay = RETRY_BASE_DELAY << Math.min(failCount - 1, MAX_RETRY_SHIFT);
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                // Cleared inside the retry itself, so checkUpload is not blocked by its own flag;
                // TYPE_FORCE_UPLOAD then skips the size and time thresholds.
                retryPending = false;
                checkUpload(TYPE_FORCE_UPLOAD);
            }
        }, delay);
        // The reason is "http <code>" when a connection was made and "error <code>" otherwise,
        // reported together with the running failure count.
        TeemoInternalTrackUtils.trackSDKReportFailure(response.isConnected() ? "http " + response.getHttpCode()
                : "error " + response.getErrorCode(), failCount, String.valueOf(logId), response.getHttpCode());
    }

    /**
     * Writes the fields strictly in the order of the schema above; any reorder here changes how
     * the server reads every later field.
     */
    static byte[] pack(TeemoContext context, List<EventStoreManager.StoredEvent> batch) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Encoder encoder = new Encoder(out);
        encoder.writeString(context.getAppKey());
        encoder.writeString(context.getSDKVersionName());
        DataAssemblerUtils.writeNullableStringMap(encoder, EventDeviceInfoHelper.getInfo());
        DataAssemblerUtils.writeNullableStringMap(encoder, StringUtil.mapToString(EventStoreManager.getAppGlobalParams()));
        // Follows the Avro encoder array sequence: setItemCount must equal the number of startItem
        // calls that follow, which holds because both come from batch.
        encoder.writeArrayStart();
        encoder.setItemCount(batch.size());
        for (EventStoreManager.StoredEvent event : batch) {
            encoder.startItem();
            encoder.writeLong(event.logId);
            encoder.writeString(event.eventId);
            encoder.writeInt(event.eventType);
            encoder.writeInt(event.eventSource);
            encoder.writeLong(event.time);
            DataAssemblerUtils.writeNullableLong(encoder, event.duration);
            encoder.writeLong(event.sessionId);
            // A null params is passed with length 0.
            DataAssemblerUtils.writeParams(encoder, event.params == null ? 0 : event.params.length(), event.params);
            DataAssemblerUtils.writeNullableString(encoder, event.bssid);
            DataAssemblerUtils.writeNullableString(encoder, event.geoLocation);
        }
        encoder.writeArrayEnd();
        return out.toByteArray();
    }
}
