/*
 * Enqueues general downloads with DownloadManager: files go to Downloads/<app label>/ and images
 * to DCIM/<app label>/. Each id's URL and storage-relative path are recorded in two static maps.
 * The maps are shared with DownloadCompletedReceiver, which removes entries when the system
 * reports completion, so a URL is refused again only until then. The APK entry points all pass the
 * APK MIME type to download.
 */
package com.renvozo.webview.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 下载工具类
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";
    /**
     * Download id to URL; containsValue on this map is how download refuses a request already in
     * flight.
     */
    protected static final HashMap<Long, String> sDownloadMap = new HashMap<>();
    /**
     * Download id to a path such as "Download/<label>/<name>", relative to the external storage
     * root, not a full path; DownloadCompletedReceiver reads it.
     */
    protected static final HashMap<Long, String> sPathMap = new HashMap<>();

    /**
     * 下载应用
     *
     * @param packagePath 下载路径
     */
    public static boolean downloadApk(String packagePath) {
        return download(packagePath, null, "application/vnd.android.package-archive", null);
    }

    /**
     * Returns true once the request is enqueued; the listener is called only at that point, with
     * the URL and the relative path. Any exception shows the failure toast and returns false.
     */
    public static boolean download(String url, String contentDisposition, String mimetype, DownloadApkListener downloadApkListener) {
        if (TextUtils.isEmpty(url)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }
        if (sDownloadMap.containsValue(url)) {
            Utils.w(TAG, "file is downloading! so return. " + url);
            return false;
        }

        if (!isFolderExist(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }
        Application app = BaseApplication.getApplication();
        // Besides choosing the name, getNameByUrl deletes any existing file at the target path.
        String fileName = getNameByUrl(app, url, contentDisposition, mimetype);
        try {
            DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setMimeType(mimetype);
            // Puts the file in a per-app subfolder; for example, label L and name a.apk give
            // Download/L/a.apk.
            String subPath = Utils.getApplicationLabel(app) + File.separator +  fileName;
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, subPath);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long downloadId = downloadManager.enqueue(request);
            sDownloadMap.put(downloadId, url);
            // Relative to the external storage root, for example "Download/L/a.apk"; the same
            // value goes to the listener and to the receiver.
            String absoluteSubPath = Environment.DIRECTORY_DOWNLOADS + File.separator +  subPath;
            sPathMap.put(downloadId, absoluteSubPath);
            Utils.d(TAG, "start download app: " + url);
            Utils.showToast(app.getString(R.string.meitu_webview_start_download) + fileName);
            if (downloadApkListener != null) {
                downloadApkListener.onDownloadStart(url, absoluteSubPath);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.showToast(app.getString(R.string.meitu_webview_download_failed));
        return false;
    }

    @Deprecated
    public static boolean downloadApp(String packagePath) {
        return downloadApk(packagePath);
    }

    public static boolean downloadApk(String packageUrl, DownloadApkListener listener) {
        return download(packageUrl, null, "application/vnd.android.package-archive", listener);
    }

    /**
     * 下载图片，保存在 DCIM/应用名/ 目录下
     *
     * @param picUrl:图片URL
     */
    public static boolean downloadImage(String picUrl) {
        // Unlike download, this neither refuses a URL already in sDownloadMap nor checks the
        // target folder; it checks only the URL and storage writability.
        if (TextUtils.isEmpty(picUrl)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }
        if (!StorageUtils.isExternalStorageWriteable()) {
            Utils.w(TAG, "SD Card can not Write");
            return false;
        }
        Application app = BaseApplication.getApplication();
        try {
            DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(picUrl));
            String subPath = Utils.getApplicationLabel(app) + File.separator + FileNameGenerator.generateImageSaveName(picUrl);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, subPath);
            request.setVisibleInDownloadsUi(false);
            // The MIME type is looked up from the URL's file extension; an unknown extension
            // yields null.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(picUrl)));
            request.allowScanningByMediaScanner();
            long downloadId = downloadManager.enqueue(request);
            sDownloadMap.put(downloadId, picUrl);
            sPathMap.put(downloadId, Environment.DIRECTORY_DCIM + File.separator + subPath);
            Utils.d(TAG, "start save image: " + picUrl);
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_saving));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_download_failed));
        return false;
    }

    /**
     * 检测是否正在下载
     *
     * @param url
     * @return
     */
    public static boolean isDownloading(String url) {
        // Unlike the check in download, an empty or null URL is not rejected first; it is simply
        // looked up.
        return sDownloadMap != null && sDownloadMap.containsValue(url);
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

    private static String getNameByUrl(Application app, String url, String contentDisposition, String mimeType) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        if (fileName == null) {
            // Every URL that yields no guessed name uses this same fallback name.
            fileName = "application.apk";
        }
        // Builds the same Download/<label>/<name> location that download targets, so an earlier
        // file there is deleted before the new request is made.
        String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
                + Utils.getApplicationLabel(app) + File.separator + fileName;
        File file = new File(destPath);
        if (file.exists()) {
            Utils.w(TAG, fileName + " apk file exist, delete it, result: " + file.delete());
        }
        return fileName;
    }

}
