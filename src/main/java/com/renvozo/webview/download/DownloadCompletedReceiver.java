/*
 * Handles the system download-complete broadcast for downloads started by DownloadHelper. It
 * removes the id from DownloadHelper's two maps so the URL can be requested again. When the path
 * is known and the download did not end unsuccessfully, an APK is passed to
 * Utils.installOrUpdateApk with its DownloadManager content URI. Any other file produces a toast
 * naming the saved path.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.webview.R;
import com.renvozo.webview.utils.Utils;

/**
 * 下载完毕后的广播，可判断对应的东西，不用常轮
 */
public class DownloadCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // A missing extra gives -1, which matches no map entry, so nothing further happens.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadHelper.sDownloadMap.remove(downloadId);
            String destinationPath = DownloadHelper.sPathMap.remove(downloadId);
            if (destinationPath != null && !isDownloadUnsuccessful(context, downloadId)) {
                if (Utils.isApkFile(destinationPath)) {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri contentUri = downloadManager.getUriForDownloadedFile(downloadId);
                    Utils.installOrUpdateApk(destinationPath, contentUri);
                } else {
                    Utils.showToast(context.getString(R.string.meitu_webview_pic_save_at) + " " + destinationPath);
                }
            }
        }
    }

    /**
     * True only when a row exists and its status is not STATUS_SUCCESSFUL. A null cursor or an
     * empty result counts as not unsuccessful, so handling still goes ahead. The cursor is closed
     * in finally.
     */
    private static boolean isDownloadUnsuccessful(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }
}
