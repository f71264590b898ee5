/*
 * Checks the download receiver registered in the manifest by broadcasting ACTION_DOWNLOAD_COMPLETE
 * with a download id and idling the main looper so the receiver runs. Both tests first put the id
 * into DownloadHelper's static maps, one for the source URL and one for the saved path. They then
 * check the latest toast and that the URL no longer counts as downloading.
 */
package com.renvozo.webview.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The manifest's download receiver tells the user where a finished image download was saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadCompletedReceiverTest {

    @Test
    public void finishedImageDownloadIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.setApplication(app);
        // Id 7 is only put into the two maps and never enqueued, so this case has no
        // DownloadManager status behind it. The toast is expected to name the saved path after the
        // fixed prefix.
        DownloadHelper.sDownloadMap.put(7L, "https://img.example/a.jpg");
        DownloadHelper.sPathMap.put(7L, "DCIM/Skin/MT_a.jpg");

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        ShadowLooper.idleMainLooper();

        assertEquals("图片已保存到 DCIM/Skin/MT_a.jpg", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadHelper.isDownloading("https://img.example/a.jpg"));
    }

    @Test
    public void failedImageDownloadIsNotReportedAsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.setApplication(app);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://img.example/b.jpg"));
        // The request is really enqueued in the shadow DownloadManager and then marked
        // STATUS_FAILED, so the receiver's status lookup sees a failure. No toast is expected, yet
        // the URL must still be cleared from the downloading state.
        long id = manager.enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        DownloadHelper.sDownloadMap.put(id, "https://img.example/b.jpg");
        DownloadHelper.sPathMap.put(id, "DCIM/Skin/MT_b.jpg");

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadHelper.isDownloading("https://img.example/b.jpg"));
    }
}
