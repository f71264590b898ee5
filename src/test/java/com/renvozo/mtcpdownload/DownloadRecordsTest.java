/*
 * Exercises three parts of the downloader: DataBaseManager's record and per-thread progress rows,
 * StatisticsHelper's analytics broadcast, and GuideClient's request to StubServer. Each database
 * test uses its own URL to keep its rows apart from the others'.
 */
package com.renvozo.mtcpdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.mtcpdownload.db.DataBaseManager;
import com.renvozo.mtcpdownload.db.RecordInfo;
import com.renvozo.mtcpdownload.db.ThreadInfo;
import com.renvozo.mtcpdownload.e.StatisticsHelper;
import com.renvozo.mtcpdownload.util.GuideClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import stubserver.StubServer;

/** The downloader's records, its analytics events and its guide request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadRecordsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recordsAndThreadProgressAreKeptPerDownload() {
        DataBaseManager db = DataBaseManager.getInstance(app);
        String url = "https://apps.example/a.apk";
        db.replaceRecord(new RecordInfo(url, "com.demo.app", 3, "/sdcard/a.apk", 100, 0));
        // The second replaceRecord for the same URL, package and version wins: reading back gives
        // the status 1 from that call.
        db.replaceRecord(new RecordInfo(url, "com.demo.app", 3, "/sdcard/a.apk", 100, 1));
        assertEquals(1, db.getRecordInfos().get(url).getStatus());
        db.insert(new ThreadInfo(url, 0, 0, 49, 10, "com.demo.app", 3, 0));
        db.insert(new ThreadInfo(url, 1, 50, 99, 0, "com.demo.app", 3, 0));
        // The status set by update(url, package, 3, 2) is read back as 2 from the second thread
        // row.
        db.update(url, "com.demo.app", 3, 2);
        List<ThreadInfo> threads = db.getThreadInfos(url, "com.demo.app", 3);
        assertEquals(2, threads.size());
        assertEquals(2, threads.get(1).getStatus());
        assertTrue(db.exists(url, 1, "com.demo.app", 3));

        // delete takes only the URL, yet clears both the record and the thread rows for it.
        db.delete(url);
        assertFalse(db.recordExists(url, "com.demo.app", 3));
        assertTrue(db.getThreadInfos(url, "com.demo.app", 3).isEmpty());
    }

    @Test
    public void progressOfADownloadWithoutPackageNameIsSaved() {
        DataBaseManager db = DataBaseManager.getInstance(app);
        String url = "https://files.example/b.zip";
        // A null package name with version 0 must work for both inserting and updating progress;
        // the finished count of 60 from update is read back.
        db.insert(new ThreadInfo(url, 0, 0, 99, 0, null, 0, 0));
        db.update(new ThreadInfo(url, 0, 0, 99, 60, null, 0, 0));
        assertEquals(60, db.getThreadInfos(url, null, 0).get(0).getFinished());
    }

    @Test
    public void aRecordWithoutPackageNameIsFoundAgain() {
        DataBaseManager db = DataBaseManager.getInstance(app);
        String url = "https://files.example/c.zip";
        db.replaceRecord(new RecordInfo(url, null, 0, "/sdcard/c.zip", 100, 0));
        // The same null-package case, for the record table.
        assertTrue(db.recordExists(url, null, 0));
    }

    @Test
    public void downloadEventsCarryTheExtrasStoredForTheApp() {
        HashMap<String, String> got = new HashMap<>();
        // LocalBroadcastManager delivers on the main looper, which is idled after the event is
        // tracked so that onReceive has filled got.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceive(Context context, Intent intent) {
                got.put("event", intent.getStringExtra("KEY_LOG_EVENT_ID"));
                got.putAll((HashMap<String, String>) intent.getSerializableExtra("KEY_LOG_EVENT_PARAMS"));
            }
        }, new IntentFilter("com.renvozo.library.analytics.ACTION_EVENT_POST"));
        // The extra is stored under " Com.Demo.App", yet the event for "com.demo.app" carries it,
        // so a leading space and case in the package name must not matter.
        StatisticsHelper.putH5ExtraData(" Com.Demo.App", "from-h5");
        StatisticsHelper.trackInstallComplete2(app, "com.demo.app");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("install_complete", got.get("event"));
        assertEquals("from-h5", got.get("h5_extra_data"));
        // This test stores no dp_extension, and the event must still carry it as an empty string
        // rather than leave it out.
        assertEquals("", got.get("dp_extension"));
    }

    @Test
    public void guideIsAskedForThisApp() throws Exception {
        // GuideClient's request has to reach StubServer, so the server is started first.
        StubServer.start();
        CompletableFuture<String> body = new CompletableFuture<>();
        GuideClient.fetchGuide(app, new GuideClient.GuideCallback() {
            public void onFailure2(IOException e) { body.completeExceptionally(e); }
            public void onResponse2(Response response) {
                try {
                    body.complete(response.body().string());
                } catch (IOException e) {
                    body.completeExceptionally(e);
                }
            }
        });
        // get blocks for at most 10 s; an IOException passed to onFailure2 resurfaces here wrapped
        // in an ExecutionException.
        String guide = body.get(10, TimeUnit.SECONDS);
        // The guide must name this app's package and contain "toast"; the body is shown as the
        // message if it does not.
        assertTrue(guide, guide.contains("\"package\":\"" + app.getPackageName() + "\"") && guide.contains("toast"));
    }
}
