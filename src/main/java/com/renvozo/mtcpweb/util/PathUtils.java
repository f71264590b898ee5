/*
 * Resolves the app's working directories on external storage, and creates each folder when it is
 * resolved. Cache, files, save and H5 paths are cached in static fields and fall back to fixed
 * defaults. getAndroidPackageNameFolderPath and getH5Path derive their values from the cache path.
 * Class loading already resolves the save path and creates its folder. Also scales images and
 * saves them under a name that carries the new size, and builds the file provider authority.
 */
package com.renvozo.mtcpweb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.utils.Utils;

import java.io.File;

/**
 * 目录辅助工具类 按规定的应用内目录，返回相应的文件路径
 */
public class PathUtils {
    private static final String TAG = PathUtils.class.getSimpleName();
    /**
     * Built once at class load from the external storage root. It is the fallback whenever the
     * context or storage lookups give nothing.
     */
    public static final String DEFAULT_PACKAGENAME_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.renvozo.meipaimv";
    private static final String DEFAULT_CACHE_PATH = DEFAULT_PACKAGENAME_PATH
            + "/cache";
    private static final String DEFAULT_H5_NAME = "mpweb";
    // Mt default folder
    private static final String DEFAULT_FILES_PATH = DEFAULT_PACKAGENAME_PATH
            + "/customFiles";
    private static final String DEFAULT_SAVE_PATH = Environment
            .getExternalStorageDirectory() + "/DCIM/Camera";
    private static final String DEFAULT_SAVE_FOLDER_NAME = "Camera";

    private static String mCachePath;
    private static String mFilesPath;
    /**
     * At this point mSavePath is still null, so the call computes the path, assigns it, and
     * returns the same value.
     */
    private static String mSavePath = getSaveMVPath();
    private static String mH5Path;

    static {
        File folder = new File(mSavePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * 获取缓存目录
     * @return 缓存目录
     */
    public static String getCachePath() {
        // Resolved only on the first call. The folder is created only then, so later calls do not
        // recreate it if it is deleted.
        if (TextUtils.isEmpty(mCachePath)) {
            Context applicationContext = BaseApplication.getApplication().getApplicationContext();
            if (applicationContext != null) {
                File file = applicationContext.getExternalCacheDir();
                if (file != null) {
                    mCachePath = file.getPath();
                }
            }
            // Covers a missing context or a missing external cache dir.
            if (TextUtils.isEmpty(mCachePath)) {
                mCachePath = DEFAULT_CACHE_PATH;
            }
            File folder = new File(mCachePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return mCachePath;
        } else {
            return mCachePath;
        }
    }

    /**
     * 自定义Files目录
     * @return Files目录
     */
    public static String getFilesPath() {
        // Always the fixed default under the package path, created once.
        if (TextUtils.isEmpty(mFilesPath)) {
            mFilesPath = DEFAULT_FILES_PATH;
            File folder = new File(mFilesPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return mFilesPath;
        } else {
            return mFilesPath;
        }
    }

    /**
     * 获取应用内目录包名的目录——二级目录
     *
     * @return 相应目录
     */
    public static String getAndroidPackageNameFolderPath() {
        String cachePath = getCachePath();
        if (!TextUtils.isEmpty(cachePath)) {
            // Drops the last segment. For example, "/storage/emulated/0/Android/data/pkg/cache"
            // becomes "/storage/emulated/0/Android/data/pkg". A path whose only slash is at index
            // 0 is returned unchanged.
            int pos = cachePath.lastIndexOf("/");
            if (pos > 0) {
                cachePath = cachePath.substring(0, pos);
            }
        }
        return cachePath;
    }

    /**
     * 影片存放目录
     *
     * @return 影片目录
     */
    public static String getMVCachePath() {
        return getCachePath();
    }

    /**
     * 影片保存目录
     *
     * @return 影片保存目录
     */
    public static String getSaveMVPath() {
        if (TextUtils.isEmpty(mSavePath)) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                mSavePath = file.toString() + "/DCIM/" + DEFAULT_SAVE_FOLDER_NAME;
            }
            if (TextUtils.isEmpty(mSavePath)) {
                mSavePath = DEFAULT_SAVE_PATH;
            }
        }
        // Unlike the cache path, this folder is checked and created on every call.
        if (!TextUtils.isEmpty(mSavePath)) {
            File folder = new File(mSavePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        return mSavePath;
    }

    /**
     * 获取缓存文件目录
     *
     * @return 缓存文件目录
     */
    public static String getMediaCacheSavePath() {
        // A fixed subfolder of the cache path, created on each call.
        String cacheSavePath = getMVCachePath() + "/media_save";
        File folder = new File(cacheSavePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return cacheSavePath;
    }

    /**
     * 获取H5Web目录
     *
     * @return H5Web目录
     */
    public static String getH5Path() {
        // A sibling of the cache folder, for example ".../pkg/mpweb". The folder is created on
        // every call.
        if (TextUtils.isEmpty(mH5Path)) {
            String androidPackageNameFolder = getAndroidPackageNameFolderPath();
            if (!TextUtils.isEmpty(androidPackageNameFolder)) {
                mH5Path = androidPackageNameFolder + "/" + DEFAULT_H5_NAME;
            } else {
                mH5Path = DEFAULT_PACKAGENAME_PATH + "/" + DEFAULT_H5_NAME;
            }
        }
        File folder = new File(mH5Path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return mH5Path;
    }


    /**
     * 获得预览视频时间统计文件
     */
    public static File getDisplayVideoStatisticsFile() {
        String path = getFilesPath();
        File dir = new File(path);
        // Returns null if the files folder does not exist, for example when mkdirs failed. The
        // statistics file itself is not created here.
        if (!dir.exists()) {
            return null;
        }
        return new File(path, "DisplayVideo.statistics");
    }

    /**
     * 获得包路径
     */
    public static String getDefaultPackagePath() {
        return DEFAULT_PACKAGENAME_PATH;
    }

    /**
     * 压缩并在原文件名后面写宽高
     * @param imagePath 原始图片路径
     * @param width 宽度
     * @param height 高度
     */
    public static String compressAndSaveImage(String imagePath, int width, int height) {
        int[] imageWH = BitmapUtils.getBitmapWidthAndHeightByPath(imagePath);
        // One side given fits that side. If both are given, landscape or square images fit the
        // width and portrait images fit the height. For example, with width 540 and height 0, a
        // 1080x1920 image gives scale 0.5 and a result of 540x960. Any other case keeps scale 1.
        // Scales above 1 enlarge the image.
        float scale = 1;
        if (width > 0 && height == 0) {
            scale = (float) width / imageWH[0];
        } else if (height > 0 && width == 0) {
            scale = (float) height / imageWH[1];
        } else if (width > 0 && height > 0) {
            if (imageWH[0] >= imageWH[1]) {
                scale = (float) width / imageWH[0];
            } else {
                scale = (float) height / imageWH[1];
            }
        }
        if (scale != 1) {
            Bitmap newBitmap = BitmapUtils.scaleBitmap(BitmapUtils.loadBitmapFromSDcard(imagePath), scale, true);
            if (newBitmap != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + imageWH[0] + "x" + imageWH[1]);
                imageWH[0] = newBitmap.getWidth();
                imageWH[1] = newBitmap.getHeight();
                String info = imageWH[0] + "x" + imageWH[1];
                // The size is appended after the full original name, extension included. For
                // example, "a.jpg" becomes "a.jpg_540x960", and the data is always written as
                // JPEG.
                imagePath = imagePath + "_" + info;
                BitmapUtils.saveBitmap2SD(newBitmap, imagePath, Bitmap.CompressFormat.JPEG);
                newBitmap.recycle();
                Utils.d("MTJavaScriptFactory", "scale image to " + info);
            }
        }
        // The original path is returned when no scaling is needed or when the scaled bitmap is
        // null.
        return imagePath;
    }

    /**
     * The authority is the app's package name plus a fixed suffix.
     */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".mtcpweb.provider";
    }
}
