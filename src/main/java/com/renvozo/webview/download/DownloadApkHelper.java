/*
 * Starts APK downloads with the system DownloadManager into the public Downloads folder. When a
 * file for the URL already exists there, it launches the installed app, installs the file, or
 * downloads it again. Three static concurrent maps hold the shared state: download id to URL (used
 * to refuse duplicate requests), id to destination path, and URL to the last polled percentage
 * read by getProgress. After enqueueing, a Timer polls the download every second. On success it
 * removes the entries and checks the optional MD5 before installing; on failure it removes the
 * entries, deletes the partial file and stops polling. File names come only from the URL, so the
 * same URL always maps to the same path.
 */
package com.renvozo.webview.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网页内下载应用工具类
 */
public class DownloadApkHelper {
    private static final String TAG = "DownloadApkHelper";
    /**
     * Download id to source URL for every download enqueued here and not yet ended by the poll;
     * downloadApk and isDownloading search its values to refuse or report a URL already in flight.
     */
    private static ConcurrentHashMap<Long, String> sDownloadMap = new ConcurrentHashMap<>();
    /**
     * Download id to destination file path; whichever poll outcome, success or failure, handles
     * the id first removes the entry.
     */
    private static ConcurrentHashMap<Long, String> sPathMap = new ConcurrentHashMap<>();
    // 缓存上次应用的下载进度
    private static ConcurrentHashMap<String, Integer> sProgressMap = new ConcurrentHashMap<>();

    /**
     * 下载应用
     *
     * @param context             调用下载的环境
     * @param url                 下载路径
     * @param launchIfInstalled   是否启动已安装的apk，建议传true
     * @param installIfDownloaded 是否安装已下载的apk
     * @param md5                 apk文件的md5，为空时不校验
     */
    public static boolean downloadApk(Context context, final String url, final boolean launchIfInstalled, final boolean installIfDownloaded, final String md5) {
        // Refuses a null context, an empty URL, or a URL already in sDownloadMap, so two polls
        // never work on one file.
        if (context == null || TextUtils.isEmpty(url)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }
        if (sDownloadMap.containsValue(url)) {
            Utils.w(TAG, "file is download! so return. " + url);
            return false;
        }

        // The public Downloads directory must be writable and exist before anything else; it is
        // created here if it is missing.
        if (!isFolderExist(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }

        // A file at the URL-derived path only shows that a download was started earlier and may be
        // unfinished; the branches below decide whether to reuse it.
        if (isDownloaded(url)) {
            String destPath = getDownloadFilePathByUrl(url);
            if (launchIfInstalled) {
                // The package name is read from the local APK itself, and launching happens only
                // when that package is also installed; returning false afterwards means no
                // download was started.
                String packageName = getApkPackageNameByFile(destPath);
                if (!TextUtils.isEmpty(packageName) && AppUtils.isExistApkPackage(packageName)) {
                    try {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        return false;
                    } catch (Exception e) {
                        // If launching throws, control falls through to the install check and then
                        // to a fresh download.
                        Utils.e(TAG, e.getMessage());
                    }
                }
            }

            // When neither launch nor install applies, the existing file is replaced by
            // downloadImpl, which deletes it before enqueueing.
            if (installIfDownloaded && FileUtils.isFileExist(destPath)) {
                checkMD5AndInstallOrUpdateApk(url, md5, destPath);
                return false;
            }
        }

        return downloadImpl(url, md5);
    }

    /**
     * With an empty md5 no check is made and the file always goes to installOrUpdateApk. Otherwise
     * the file's computed MD5 must equal md5 exactly (TextUtils.equals is case-sensitive), or the
     * file is deleted instead of installed.
     */
    private static void checkMD5AndInstallOrUpdateApk(String url, String md5, String destPath) {
        boolean isApkLegal = true;
        if (!TextUtils.isEmpty(md5)) {
            String downloadMd5 = Utils.getMd5ByFile(new File(destPath));
            isApkLegal = TextUtils.equals(md5, downloadMd5);
            Utils.d(TAG, "md5 = " + md5 + " md5ByFile = " + downloadMd5 + " isApkLegal = " + isApkLegal);
        }
        if (isApkLegal) {
            Utils.installOrUpdateApk(destPath);
        } else {
            Utils.e(TAG, "apk error url=" + url);
            FileUtils.deleteFile(destPath);
        }
    }

    /**
     * Returns true as soon as the download is queued, not when it finishes. Any exception before
     * that shows the failure toast and returns false.
     */
    private static boolean downloadImpl(final String url, final String md5) {
        try {
            final DownloadManager downloadManager = (DownloadManager) BaseApplication.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                return false;
            }
            String fileName = getApkNameByUrl(url);
            final String destPath = getDownloadFilePathByName(fileName);
            // The name and path must match getDownloadFilePathByUrl so that isDownloaded and
            // downloadApk find this file later.
            new File(destPath).delete();

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            request.setTitle(fileName);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            final long id = downloadManager.enqueue(request);
            // Both maps are filled right after enqueue, so a second call for the same URL is
            // refused from this point on.
            sDownloadMap.put(id, url);
            sPathMap.put(id, destPath);

            Utils.d(TAG, "start download app: " + url);
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_start_download) + fileName);

            // One query object is reused on every tick; setFilterById sets the same id each time
            // and returns the query.
            final DownloadManager.Query query = new DownloadManager.Query();

            // 每秒轮询一次下载状态
            final Timer timer = new Timer();
            // Runs at once, then every 1000 ms on the Timer's own thread, so the install and the
            // toasts below are called from that thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Cursor cursor = null;
                    try {
                        // A query that throws leaves cursor null, which takes the failure path
                        // below.
                        cursor = downloadManager.query(query.setFilterById(id));
                    } catch (Exception e) {
                        Utils.e(TAG, e.getMessage());
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (state == DownloadManager.STATUS_SUCCESSFUL) {
                            // The entries are removed before the MD5 check, and install runs only
                            // if this id is still tracked; the timer is cancelled either way.
                            if (sDownloadMap.containsKey(id)) {
                                sDownloadMap.remove(id);
                                sProgressMap.remove(url);
                                String destPath = sPathMap.remove(id);
                                if (destPath != null) {
                                    checkMD5AndInstallOrUpdateApk(url, md5, destPath);
                                }
                            }
                            timer.cancel();
                        } else if (state == DownloadManager.STATUS_PENDING) {
                            // A pending download reports 0, so getProgress returns 0 rather than
                            // -1 while it is queued.
                            sProgressMap.put(url, 0);
                        } else if (state == DownloadManager.STATUS_RUNNING || state == DownloadManager.STATUS_PAUSED) {
                            float currentDownload = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            float totalDownload = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25.
                            int progress = (int) (currentDownload * 1.0f / totalDownload * 100.0f);
                            sProgressMap.put(url, progress);
                        } else if (state == DownloadManager.STATUS_FAILED) {
                            // Statuses not matched here leave the map entries as they are, and
                            // polling goes on.
                            downloadFail();
                        }
                        cursor.close();
                    } else {
                        // A missing row for the id, or a failed query, is treated as a failure.
                        downloadFail();
                    }
                }

                // Clears all three map entries so the URL can be requested again, deletes any
                // partial file, shows the failure toast and stops polling.
                private void downloadFail() {
                    sDownloadMap.remove(id);
                    sProgressMap.remove(url);
                    String destPath = sPathMap.remove(id);
                    if (!TextUtils.isEmpty(destPath) && new File(destPath).exists()) {
                        new File(destPath).delete();
                    }
                    Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_download_failed));
                    timer.cancel();
                }
            }, 0, 1000);
            return true;
        } catch (Exception e) {
            Utils.e(TAG, e.getMessage());
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_download_failed));
            return false;
        }
    }

    /**
     * True only when external storage is writable and the named public directory already is a
     * directory or could be created; a plain file at that path gives false.
     */
    private static boolean isFolderExist(String destName) {
        if (!StorageUtils.isExternalStorageWriteable()) {
            return false;
        }

        File dirFile = Environment.getExternalStoragePublicDirectory(destName);

         if (!dirFile.exists()) {
             return dirFile.mkdirs();
         } else if (dirFile.isDirectory()) {
             return true;
         }
        return false;
    }

    private static String getApkNameByUrl(String url) {
        String fileName = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
        // Fallback name is the URL's hash code in hex plus ".apk", so it is still the same for the
        // same URL.
        if (fileName == null) {
            fileName = Integer.toHexString(url.hashCode()) + ".apk";
        }
        return fileName;
    }

    /**
     * 检测是否正在下载
     *
     * @param url
     * @return
     */
    public static boolean isDownloading(String url) {
        // True only while the download is enqueued and the poll has not yet seen success or
        // failure.
        return !TextUtils.isEmpty(url) && sDownloadMap != null && sDownloadMap.containsValue(url);
    }

    /**
     * 判断是否下载过，不代表下载完成
     */
    public static boolean isDownloaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // An exception while building the path is logged and gives false.
            return new File(getDownloadFilePathByUrl(url)).exists();
        } catch (Exception e) {
            Utils.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 获取下载进度，范围[0,100]，
     *
     * @param url
     * @return -1 or [0,100]
     */
    public static int getProgress(String url) {
        // Returns -1 for a null URL or a URL with no entry; the entry is removed on success or
        // failure, so finished downloads also give -1.
        if (url == null) {
            return -1;
        }
        Integer progress = sProgressMap.get(url);
        return progress == null ? -1 : progress;
    }

    /**
     * Reads package info from the APK file without installing it; returns null for an empty path
     * or when the file cannot be parsed.
     */
    private static String getApkPackageNameByFile(String apkFilePath) {
        String packageName = null;
        if (TextUtils.isEmpty(apkFilePath)) {
            return null;
        }

        PackageManager pm = BaseApplication.getApplication().getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            packageName = packageInfo.packageName;
        }
        return packageName;
    }

    /**
     * Example: a URL whose guessed name is "a.apk" maps to the public Downloads path followed by
     * "/a.apk".
     */
    public static String getDownloadFilePathByUrl(String url) {
        return getDownloadFilePathByName(getApkNameByUrl(url));
    }

    private static String getDownloadFilePathByName(String fileName) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName;
    }
}
