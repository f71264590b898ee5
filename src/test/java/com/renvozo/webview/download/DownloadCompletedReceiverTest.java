package com.renvozo.webview.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;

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
        DownloadHelper.sDownloadMap.put(7L, "https://img.example/a.jpg");
        DownloadHelper.sPathMap.put(7L, "DCIM/Skin/MT_a.jpg");

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        ShadowLooper.idleMainLooper();

        assertEquals("图片已保存到 DCIM/Skin/MT_a.jpg", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadHelper.isDownloading("https://img.example/a.jpg"));
    }
}
