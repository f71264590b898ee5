/*
 * Sets APM up, sends one log through uploadAsync, then reads the last log AnalyticsStub.Apm
 * recorded. It checks that log's text, log type, app key, and the gid taken from the broadcast.
 * ShadowDataProcessor, named in the config, routes DataProcessor's native calls to ApmNativeLib so
 * the upload can build its payload.
 */
package com.renvozo.library.optimus.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.optimus.apm.File.ApmFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.AnalyticsStub;

/**
 * APM as AppContext sets it up (initApm, then new Apm.Builder(app).build() with the manifest's
 * keys), and a log upload as IEngine sends it, against the APM log stand-in, carrying the gid the
 * analytics SDK announced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, shadows = ShadowDataProcessor.class,
        instrumentedPackages = {"com.getkeepsafe.relinker"})
public class ApmTest {

    @Test
    public void uploadAsyncReachesTheLogServer() throws Exception {
        AnalyticsStub.startHere();
        Application app = ApplicationProvider.getApplicationContext();
        Apm.setBaseMode(true);
        Apm.initApm(app, false);
        Apm apm = new Apm.Builder(app).build();
        // The analytics SDK announces a new device id; APM reports with it.
        Intent gidChanged = new Intent("com.renvozo.library.analytics.gid.GID_INFO_CHANGED")
                .putExtra("T_GID_INFO_CHANGED_EVENT", "{\"mId\":\"100001\",\"mStatus\":1}");
        // LocalBroadcastManager delivers on the main looper, so idling it next lets APM take up
        // gid 100001 before the upload starts.
        LocalBroadcastManager.getInstance(app).sendBroadcast(gidChanged);
        shadowOf(Looper.getMainLooper()).idle();

        // The one-element array lets the anonymous listener hand the response back, and the latch
        // tells the test thread when onComplete has run.
        final ApmResponse[] result = new ApmResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        apm.uploadAsync("imLog", "{\"msg\":\"socket closed\"}".getBytes("UTF-8"), null, new Apm.ApmStateListener() {
            @Override
            public void onPreUploadFile(List<ApmFile> files) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onUploadFileComplete(int successCount, int failCount) {
            }

            @Override
            public void onComplete(boolean state, ApmResponse response) {
                result[0] = response;
                done.countDown();
            }
        });
        // Waits up to 20 s of real time, so a stuck upload fails here rather than as a null
        // response below.
        assertTrue("upload finished", done.await(20, TimeUnit.SECONDS));
        assertTrue(String.valueOf(result[0]), result[0].isSuccess());
        // Takes the newest entry, so logs from earlier uploads in the same run do not interfere.
        JSONObject log = AnalyticsStub.Apm.logs().get(AnalyticsStub.Apm.logs().size() - 1);
        assertEquals("{\"msg\":\"socket closed\"}", log.getString("log"));
        assertEquals("imLog", log.getJSONObject("client_info").getString("logType"));
        assertEquals("0123456789abcdef", log.getJSONObject("client_info").getString("appKey"));
        assertEquals("100001", log.getJSONObject("client_info").getString("gid"));
    }
}
