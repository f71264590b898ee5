/*
 * Manages the on-disk web content used by the web view. It unpacks a shared common zip and
 * per-module zips into a base directory, taking each from the app's assets or from a zip
 * downloaded earlier, and on each check decides whether re-extraction is needed. Those decisions
 * rest on values kept in the WEB_H5 shared-preferences table: each module directory's modification
 * time and size after extraction, the app version code and asset zip size used last time, and the
 * name of a downloaded zip waiting to be unpacked. downloadModule saves a zip and records its
 * name, then checkModularUpdateIfNeed unpacks it on a worker thread and reports progress through
 * IOnWebViewModularUncompressListener. Alongside this sit a key-value file cache, a total-memory
 * lookup, a JSON validity check and a host white-list test.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.SharedPreferencesUtils;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.WebH5Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTCommandWebH5Utils
{
    public static final String TAG = "MTCommandWebH5Utils";
    /**
     * Preference keys below are prefixes, each joined with an upper-cased module name or asset
     * path, so "topic" and "Topic" share one entry.
     */
    private static final String KEY_MODULAR_ZIP_SIZE = "KEY_MODULAR_ZIP_SIZE";
    private static final String KEY_MODULAR_ZIP_VERSION = "KEY_MODULAR_ZIP_VERSION";
    private static final String KEY_MODULAR_MODIFY_TIME = "KEY_MODULAR_MODIFY_TIME";
    private static final String KEY_MODULAR_MODIFY_SIZE = "KEY_MODULAR_MODIFY_SIZE";
    /**
     * Asset path of the shared zip, which is unpacked into the common folder under the base
     * directory before any other module is considered.
     */
    private static final String ASSETS_H5_COMMON_FILE_PATH = "webH5" + File.separator + "common.zip";
    private static final String EXTERNAL_H5_COMMON_FOLDER = "common";
    private static final String EXTERNAL_H5_MODULAR_DOWNLOAD_FOLDER = "Download";
    private static final String EXTERNAL_H5_CACHE_FOLDER = "Cache";
    public static final String SP_TABLE_NAME = "WEB_H5";
    public static final String KEY_TOPIC_NEW_ZIP_FILE_NAME = "KEY_TOPIC_NEW_ZIP_FILE_NAME";
    public static final String H5_FOLDER = "webH5";
    /**
     * States reported to IOnWebViewModularUncompressListener and tracked in
     * sUncompressModuleState; START and ZIPPING mark a run in progress.
     */
    public static final int MODULAR_UNCOMPRESS_NONE = 1001;
    public static final int MODULAR_UNCOMPRESS_START = 1002;
    public static final int MODULAR_UNCOMPRESS_ZIPPING = 1003;
    public static final int MODULAR_UNCOMPRESS_SUCCESS = 1004;
    public static final int MODULAR_UNCOMPRESS_FAILED = 1005;
    /**
     * Read and written only inside the synchronized uncompressModularIfNeed; each path there that
     * moves it off NONE sets it back to NONE before returning.
     */
    private static int sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;

    /**
     * Keeps downloadModule to one pending download at a time; it is set under the class lock but
     * cleared from the download callbacks as well.
     */
    private static boolean sDownloadModuleStaring = false;

    /**
     * Total memory in megabytes, cached after the first getTotalMemory call; 0 means it has not
     * been read yet.
     */
    private static int sTotalMemory = 0;

    /**
     * Returns the module's directory under the base directory without creating it; null only when
     * getWebH5Path cannot provide the base.
     */
    public static File getH5ModularPath(final String modular)
    {
        final File file = getWebH5Path();
        if (file == null)
        {
            return null;
        }
        return new File(file, modular);
    }

    /**
     * Screen width divided by density, truncated to an int; for example 1080 pixels at density 3.0
     * gives 360.
     */
    public static int getDevicePhysicsWidth()
    {
        return (int) (DeviceUtils.getScreenWidth() / DeviceUtils.getDensityValue());
    }

    /**
     * Downloaded zips for a module live in Download/<modular> under the base directory; this only
     * builds the path and does not create the folder.
     */
    private static File getH5DownloadPath(final String modular)
    {
        final File file = getWebH5Path();
        if (file == null)
        {
            return null;
        }
        return new File(file, EXTERNAL_H5_MODULAR_DOWNLOAD_FOLDER + File.separator + modular);
    }

    /**
     * Folder holding the key-value files written by saveKeyValue2File; the folder itself is not
     * created here.
     */
    private static File getH5CachePath()
    {
        final File file = getWebH5Path();
        if (file == null)
        {
            return null;
        }
        return new File(file, EXTERNAL_H5_CACHE_FOLDER);
    }

    /**
     * The getters return 0 for an empty name and 0 when nothing was stored, so a module that was
     * never recorded differs from real modification times and version codes, and the later
     * comparisons lead to extraction.
     */
    private static long getModularPathLastModifyTime(final String modular)
    {
        if (TextUtils.isEmpty(modular))
        {
            return 0;
        }
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME,
            KEY_MODULAR_MODIFY_TIME + modular.toUpperCase(), 0L);
    }

    private static long getModularPathLastDirSize(final String modular)
    {
        if (TextUtils.isEmpty(modular))
        {
            return 0;
        }
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME,
            KEY_MODULAR_MODIFY_SIZE + modular.toUpperCase(), 0L);
    }

    private static long getAssetsModularLastSize(final String modular)
    {
        if (TextUtils.isEmpty(modular))
        {
            return 0;
        }
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME,
            KEY_MODULAR_ZIP_SIZE + modular.toUpperCase(), 0L);
    }

    private static int getAssetsModularLastVersion(final String modular)
    {
        if (TextUtils.isEmpty(modular))
        {
            return 0;
        }
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME,
            KEY_MODULAR_ZIP_VERSION + modular.toUpperCase(), 0);
    }

    private static void setModularLastModifyTime(final String modular, final long value)
    {
        if (TextUtils.isEmpty(modular) && value <= 0)
        {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_MODIFY_TIME + modular.toUpperCase(),
            value);
    }

    /**
     * Setters skip an empty name and use the same prefix-plus-upper-case keys the getters above
     * read.
     */
    private static void setModularLastDirSize(final String modular, final long value)
    {
        if (TextUtils.isEmpty(modular))
        {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_MODIFY_SIZE + modular.toUpperCase(),
            value);
    }

    private static void setAssetsModularLastSize(final String modular, final long value)
    {
        if (TextUtils.isEmpty(modular))
        {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_ZIP_SIZE + modular.toUpperCase(),
            value);
    }

    private static void setAssetsModularLastVersion(final String modular, final int version)
    {
        if (TextUtils.isEmpty(modular))
        {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_ZIP_VERSION + modular.toUpperCase(),
            version);
    }

    /**
     * Resolves the base directory: the configured WebH5Config path when one is set, otherwise a
     * webH5 folder in the app's external files directory. Every path helper in this class calls
     * it, so any of those calls may create the directory.
     */
    private static File getWebH5Path()
    {
        // webView配置获取
        final WebH5Config webH5Config = CommonWebView.getWebH5Config();
        File webH5Path;
        if (webH5Config != null && !TextUtils.isEmpty(webH5Config.getWebH5DirPath()))
        {
            // 获取配置路径目录文件地址
            webH5Path = new File(webH5Config.getWebH5DirPath());
        }
        else
        {
            // 获取默认地址
            final Context context = BaseApplication.getApplication();
            final File externalFilesDir = context.getExternalFilesDir(null);
            webH5Path = new File(externalFilesDir, H5_FOLDER);
        }
        // A plain file occupying the base path is deleted so a directory can be made there; if the
        // delete or mkdirs fails the method returns null and callers give up.
        if (webH5Path.exists() && webH5Path.isFile())
        {
            if (!webH5Path.delete())
            {
                return null;
            }
        }
        if (!webH5Path.exists())
        {
            if (!webH5Path.mkdirs())
            {
                return null;
            }
        }
        return webH5Path;
    }

    /**
     * For example, module "topic" and index "index.html" give <base>/topic/index.html. Returns
     * null when either argument is empty or the base is unavailable; the file itself is not
     * checked for existence.
     */
    public static String getAbsoluteIndexPath(final String modular, final String indexName)
    {
        if (!TextUtils.isEmpty(modular) && !TextUtils.isEmpty(indexName))
        {
            final File h5ModularPath = getH5ModularPath(modular);
            if (h5ModularPath != null)
            {
                return new File(h5ModularPath, indexName).getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Calls made while unpacking arrive on the worker thread started by checkModularUpdateIfNeed,
     * not on the caller's thread. reloadWebViewList is true only in the call that follows a
     * finished extraction attempt.
     */
    public interface IOnWebViewModularUncompressListener
    {
        /**
         * 文件解压状态改变
         * @param state             解压状态
         * @param reloadWebViewList 是否需要重新加载
         */
        void onWebViewModularUncompressStatusChange(int state, boolean reloadWebViewList);
    }

    /**
     * Does nothing unless external storage is mounted; otherwise it hands the work to a new named
     * thread and returns at once, so results come only through the listener.
     */
    public static void checkModularUpdateIfNeed(final String modular, final String assetsModularFilePath,
                                                final IOnWebViewModularUncompressListener onWebViewModularUncompressListener)
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return;
        }
        // 创建解压文件线程
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                uncompressModularIfNeed(modular, assetsModularFilePath, onWebViewModularUncompressListener);
            }
        }, "CommonWebView-uncompressModularIfNeed").start();
    }

    /**
     * 解压2个模块
     */
    private static synchronized void uncompressModularIfNeed(final String modular, final String assetsModularFilePath,
                                                             IOnWebViewModularUncompressListener onWebViewModularUncompressListener)
    {
        // Synchronized on the class, so concurrent checks and downloadModule calls queue on one
        // lock. A call that finds the state at ZIPPING is answered with ZIPPING and no reload, and
        // the state is left as it is.
        if (sUncompressModuleState == MODULAR_UNCOMPRESS_ZIPPING)
        {
            if (onWebViewModularUncompressListener != null)
            {
                onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_ZIPPING,
                    false);
            }
            return;
        }
        // Any state other than NONE means a run is in progress, and the request is dropped
        // silently.
        if (sUncompressModuleState != MODULAR_UNCOMPRESS_NONE)
        {
            return;
        }

        // 判断及解压共有的 zip
        sUncompressModuleState = MODULAR_UNCOMPRESS_START;
        // The shared common module must unpack first; on failure the state is reset to NONE and
        // the method returns, so a later call can try again.
        if (!uncompressCommonModularIfNeed())
        {
            sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
            if (onWebViewModularUncompressListener != null)
            {
                onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_FAILED,
                    false);
            }
            return;
        }

        // With no module name only the common module is handled, and the state is likewise reset
        // to NONE.
        if (TextUtils.isEmpty(modular))
        {
            sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
            return;
        }

        // 检查 zip 目录是否存在（容错），不存在就 copy zip。
        final File h5ModularPath = getH5ModularPath(modular);
        if (h5ModularPath != null)
        {
            // 是否需要解压 zip
            boolean needUncompressZip = false;

            // 判断是否有下载的新版本 Zip
            File newZipFile = null;
            // 在线zip路径
            final File h5DownloadPath = getH5DownloadPath(modular);
            if (h5DownloadPath != null)
            {
                // The stored name is set by downloadModule after a successful download; if that
                // file has vanished, the record is cleared so the next check does not look for it
                // again.
                final String newZipFileName = getModularNewZipFileName(modular);
                if (!TextUtils.isEmpty(newZipFileName))
                {
                    newZipFile = new File(h5DownloadPath, newZipFileName);
                    if (!newZipFile.exists())
                    {
                        newZipFile = null;
                        Utils.d(TAG, modular + "模块新版本下载文件已丢失");
                        setModularNewZipFileName(modular, null);
                    }
                    else
                    {
                        Utils.d(TAG, modular + "模块存在在线新版本");
                        needUncompressZip = true;
                    }
                }
            }

            // 在本地 zip 版本不为空时，判断是否需要更新解压
            if (!needUncompressZip && !TextUtils.isEmpty(assetsModularFilePath))
            {
                // With a null asset path, as passed after a download, and no downloaded zip,
                // nothing is extracted and SUCCESS without reload is reported.
                if (!h5ModularPath.exists())
                {
                    // zip 目录不存在，需要解压
                    needUncompressZip = true;
                    Utils.d(TAG, modular + "模块不存在");
                }
                else
                {
                    // 检查文件修改时间是否一致
                    final long lastModifyTime = getModularPathLastModifyTime(modular);
                    final long lastDirSize = getModularPathLastDirSize(modular);

                    if (judgeIsNeedUnZipModular(h5ModularPath, lastModifyTime, lastDirSize))
                    {
                        Utils.d(TAG, modular + "模块最后修改时间不一致，重新解压");
                        // The directory was changed since the last extraction, so it is removed
                        // before unpacking; the version and size branches below unpack over the
                        // existing files instead.
                        FileUtils.deleteDirectory(h5ModularPath, true);
                        needUncompressZip = true;
                    }
                    else
                    {
                        // 比较 zip 版本号是否一致
                        final int lastAppVersion = getAssetsModularLastVersion(assetsModularFilePath);
                        // Version and zip size are stored under the asset path, not the module
                        // name, so modules that share one asset zip also share these records.
                        if (AppUtils.getApkVersionCode() != lastAppVersion)
                        {
                            needUncompressZip = true;
                            Utils.d(TAG, assetsModularFilePath + "模块最后版本号不一致，重新解压");
                        }
                        else
                        {
                            // 比较最后 zip 大小是否一致
                            final long lastSize = getAssetsModularLastSize(assetsModularFilePath);
                            // This size and the one stored after extraction both come from
                            // InputStream.available() on a freshly opened asset stream, so like is
                            // compared with like.
                            final long assetsFileSize = getAssetsFileSize(assetsModularFilePath);
                            if (assetsFileSize != lastSize)
                            {
                                needUncompressZip = true;
                                Utils.d(TAG, assetsModularFilePath + "模块最后zip大小不一致，重新解压");
                            }
                        }
                    }
                }
            }

            if (needUncompressZip)
            {
                // Listeners hear ZIPPING before the stream is opened, then the final state with
                // reload true once the finally block has run.
                sUncompressModuleState = MODULAR_UNCOMPRESS_ZIPPING;
                if (onWebViewModularUncompressListener != null)
                {
                    onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(
                        MODULAR_UNCOMPRESS_ZIPPING, false);
                }

                // 解压本地拷贝目录文件
                InputStream inputStream = null;
                int assetsFileSize = 0;
                boolean uncompressZipFileInputStream = true;
                int currentState = MODULAR_UNCOMPRESS_SUCCESS;
                try
                {
                    // A downloaded zip takes precedence over the asset zip, even when an asset
                    // path was supplied.
                    if (newZipFile != null)
                    {
                        // 解压在线文件
                        inputStream = new FileInputStream(newZipFile);
                    }
                    else
                    {
                        inputStream = BaseApplication.getApplication().getAssets().open(assetsModularFilePath);
                    }
                    // The size saved after a successful asset extraction comes from this read,
                    // taken before the zip stream consumes any data.
                    assetsFileSize = inputStream.available();
                    uncompressZipFileInputStream = uncompressZipFileInputStream(inputStream, h5ModularPath);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    uncompressZipFileInputStream = false;
                }
                finally
                {
                    if (inputStream != null)
                    {
                        try
                        {
                            // 关闭流
                            inputStream.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // 删除在线文件
                    if (newZipFile != null)
                    {
                        // The downloaded zip and its recorded name are dropped whether extraction
                        // succeeded or failed, so a bad download is not retried from disk.
                        FileUtils.deleteFile(newZipFile);
                        setModularNewZipFileName(modular, null);
                        Utils.d(TAG, modular + "模块删除在线压缩包文件");
                    }

                    Utils.d(TAG, modular + "模块解压" + (uncompressZipFileInputStream ? "成功" : "失败"));

                    if (!uncompressZipFileInputStream)
                    {
                        // 解压失败
                        currentState = MODULAR_UNCOMPRESS_FAILED;
                    }

                    // 设置模块最后修改时间
                    if (uncompressZipFileInputStream)
                    {
                        // 设置模块修改时间
                        final long lastModifiedTime = h5ModularPath.lastModified();
                        if (lastModifiedTime > 0)
                        {
                            Utils.d(TAG, modular + "模块设置最后修改时时间");
                            setModularLastModifyTime(modular, lastModifiedTime);
                        }
                        setModularLastDirSize(modular, Utils.getDirSize(h5ModularPath));

                        // 设置最后 zip 大小和 app 版本号
                        if (newZipFile == null && !TextUtils.isEmpty(assetsModularFilePath))
                        {
                            // Asset size and app version are saved only after an asset extraction.
                            // After a downloaded zip they keep their old values, so a later check
                            // with the asset path still compares against the last asset run.
                            setAssetsModularLastSize(assetsModularFilePath, assetsFileSize);
                            setAssetsModularLastVersion(assetsModularFilePath, AppUtils.getApkVersionCode());
                        }
                    }
                }

                if (onWebViewModularUncompressListener != null)
                {
                    onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(currentState, true);
                }
            }
            else if (onWebViewModularUncompressListener != null)
            {
                // No extraction was needed, so SUCCESS is reported without asking for a reload.
                onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_SUCCESS,
                    false);
            }
        }

        // Reached only on paths that get past the common-module step; the early returns above
        // reset the state themselves.
        sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
    }

    /**
     * Opens the asset only to read available() and returns 0 when the asset cannot be opened.
     */
    private static long getAssetsFileSize(final String assetsModularFilePath)
    {
        long assetsFileSize = 0;
        InputStream inputStream = null;
        try
        {
            inputStream = ResourcesUtils.getResources().getAssets().open(assetsModularFilePath);
            assetsFileSize = inputStream.available();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return assetsFileSize;
    }

    /**
     * Applies the same checks as the module path to the fixed common zip, but with no
     * downloaded-zip option and no listener calls. Returns true when nothing needed doing or
     * extraction succeeded, and false when the base directory is unavailable or extraction failed.
     */
    private static boolean uncompressCommonModularIfNeed()
    {
        // 创建共用的 webH5 目录
        final File h5ModularPath = getH5ModularPath(EXTERNAL_H5_COMMON_FOLDER);
        if (h5ModularPath != null)
        {
            // 获取当前应用程序版本号
            final int lastAppVersion = AppUtils.getApkVersionCode();
            boolean needUncompressZip = false;
            if (!h5ModularPath.exists())
            {
                // zip 目录不存在，需要解压
                needUncompressZip = true;
                Utils.d(TAG, "通用模块不存在");
            }
            else
            {
                // 检查文件修改时间是否一致
                final long lastModifyTime = getModularPathLastModifyTime(EXTERNAL_H5_COMMON_FOLDER);
                final long lastDirSize = getModularPathLastDirSize(EXTERNAL_H5_COMMON_FOLDER);

                if (judgeIsNeedUnZipModular(h5ModularPath, lastModifyTime, lastDirSize))
                {
                    Utils.d(TAG, "通用模块最后修改时间不一致，重新解压");
                    // The directory changed since the last extraction, so it is removed first; a
                    // version or size change unpacks over the existing files.
                    FileUtils.deleteDirectory(h5ModularPath, true);
                    needUncompressZip = true;
                }
                else if (lastAppVersion != getAssetsModularLastVersion(ASSETS_H5_COMMON_FILE_PATH))
                {
                    needUncompressZip = true;
                    Utils.d(TAG, ASSETS_H5_COMMON_FILE_PATH + "模块最后版本号不一致，重新解压");
                }
                else
                {
                    final long lastSize = getAssetsModularLastSize(ASSETS_H5_COMMON_FILE_PATH);
                    final long assetsFileSize = getAssetsFileSize(ASSETS_H5_COMMON_FILE_PATH);
                    if (assetsFileSize != lastSize)
                    {
                        needUncompressZip = true;
                        Utils.d(TAG, ASSETS_H5_COMMON_FILE_PATH + "模块最后zip大小不一致，重新解压");
                    }
                }
            }
            if (needUncompressZip)
            {
                InputStream inputStream = null;
                int assetsFileSize = 0;
                boolean uncompressZipFileInputStream = true;
                try
                {
                    // 拷贝本地 zip 文件
                    inputStream = BaseApplication.getApplication().getAssets().open(ASSETS_H5_COMMON_FILE_PATH);
                    assetsFileSize = inputStream.available();
                    uncompressZipFileInputStream = uncompressZipFileInputStream(inputStream, h5ModularPath);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    uncompressZipFileInputStream = false;
                }
                finally
                {
                    if (inputStream != null)
                    {
                        try
                        {
                            // 关闭流
                            inputStream.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    Utils.d(TAG, "通用模块解压" + (uncompressZipFileInputStream ? "成功" : "失败"));

                    if (uncompressZipFileInputStream)
                    {
                        // 设置模块修改时间
                        final long lastModifiedTime = h5ModularPath.lastModified();
                        if (lastModifiedTime > 0)
                        {
                            Utils.d(TAG, "通用模块设置最后修改时时间:" + lastModifiedTime);
                            setModularLastModifyTime(EXTERNAL_H5_COMMON_FOLDER, lastModifiedTime);
                        }
                        setModularLastDirSize(EXTERNAL_H5_COMMON_FOLDER, Utils.getDirSize(h5ModularPath));

                        // 设置版本号
                        setAssetsModularLastVersion(ASSETS_H5_COMMON_FILE_PATH, lastAppVersion);
                        setAssetsModularLastSize(ASSETS_H5_COMMON_FILE_PATH, assetsFileSize);
                        Utils.d(TAG, "通用模块设置最后zip信息 size:" + assetsFileSize + " version:" + lastAppVersion);
                    }
                }
                // Returns the extraction result; on false the caller resets its state to NONE and
                // reports FAILED.
                return uncompressZipFileInputStream;
            }
            return true;
        }
        return false;
    }

    /**
     * Unpacks the zip stream's entries into unzipDirectory, creating it and any parent folders as
     * needed. Returns false if the directory cannot be made, if a directory entry cannot be
     * created, or if any exception occurs; files already written stay on disk. Closing the
     * ZipInputStream in finally also closes the stream passed in, so each caller's own close is a
     * second close.
     */
    public static boolean uncompressZipFileInputStream(final InputStream inputStream, final File unzipDirectory)
    {
        ZipInputStream zipInput = null;
        OutputStream outputStream = null;
        boolean success = true;
        try
        {
            Utils.d(TAG, "unzipFile unzipDirectory = " + unzipDirectory.getAbsolutePath());
            zipInput = new ZipInputStream(inputStream);

            if (!unzipDirectory.exists())
            {
                if (!unzipDirectory.mkdirs())
                {
                    Utils.d(TAG, "unzipFile.mkdirs() fail");
                    return false;
                }
            }

            ZipEntry entry;
            while ((entry = zipInput.getNextEntry()) != null)
            {
                String decodedName = entry.getName();
                decodedName = new String(decodedName.getBytes());
                // 跳过指向解压目录之外的条目
                if (!new File(unzipDirectory, decodedName).getCanonicalPath()
                    .startsWith(unzipDirectory.getCanonicalPath() + File.separator))
                {
                    // For example, an entry named ../x resolves above unzipDirectory and is
                    // skipped. The trailing separator in the prefix also stops a sibling folder
                    // whose name merely starts with the target's name from matching.
                    continue;
                }
                if (!entry.isDirectory())
                {
                    File file = new File(unzipDirectory, decodedName);
                    // Parent folders are made here for files whose directory entries are absent
                    // from the zip or come later in it.
                    if (!file.getParentFile().exists())
                    {
                        file.getParentFile().mkdirs();
                    }
                    // Held in the shared variable so the finally block can close it if copying
                    // throws; closing a FileOutputStream that is already closed has no effect.
                    outputStream = new FileOutputStream(file);

                    final byte[] buffer = new byte[4096];

                    int length;
                    // Reads the current entry only: ZipInputStream returns -1 at the end of each
                    // entry, not at the end of the whole archive.
                    while ((length = zipInput.read(buffer, 0, 4096)) != -1)
                    {
                        outputStream.write(buffer, 0, length);
                    }

                    outputStream.close();
                }
                else
                {
                    File file = new File(unzipDirectory, decodedName);
                    if (!file.exists())
                    {
                        // A directory that cannot be created stops the whole extraction with
                        // false.
                        if (!file.mkdirs())
                        {
                            success = false;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            success = false;
        }
        finally
        {
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }

                if (zipInput != null)
                {
                    zipInput.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Same as the full overload with disableRefresh false, so listeners hear START and a
     * successful download is unpacked at once.
     */
    synchronized public static void downloadModule(final Context context, final String modular,
                                                   final String downloadUrl,
                                                   final IOnWebViewModularUncompressListener onWebViewModularUncompressListener,
                                                   final MTCommandScriptListener scriptListener)
    {
        downloadModule(context, modular, downloadUrl, onWebViewModularUncompressListener, scriptListener, false);
    }

    /**
     * Fetches a module zip through scriptListener.onDownloadFile into Download/<modular>, named by
     * FileNameGenerator from the URL plus ".zip". On success the name is recorded and, unless
     * disableRefresh is true, checkModularUpdateIfNeed unpacks the file with a null asset path;
     * with disableRefresh the zip waits for a later check.
     */
    synchronized public static void downloadModule(final Context context, final String modular,
                                                   final String downloadUrl,
                                                   final IOnWebViewModularUncompressListener onWebViewModularUncompressListener,
                                                   final MTCommandScriptListener scriptListener,
                                                   final boolean disableRefresh)
    {
        // An empty module or URL is ignored without touching the listener.
        if (TextUtils.isEmpty(modular) || TextUtils.isEmpty(downloadUrl))
        {
            return;
        }

        // Only one download runs at a time; the flag is cleared in the callbacks, or at once if no
        // scriptListener is given.
        if (sDownloadModuleStaring)
        {
            return;
        }
        sDownloadModuleStaring = true;

        final String enCodeUrl = FileNameGenerator.generate(downloadUrl) + ".zip";
        final String oldFileName = getModularNewZipFileName(modular);
        // The same URL is already downloaded and waiting to be unpacked, so nothing is fetched
        // again.
        if (enCodeUrl.equals(oldFileName))
        {
            sDownloadModuleStaring = false;
            return;
        }
        // Clears the pending record before the new download starts, so an earlier pending file is
        // no longer unpacked; the record is set again only in onSuccess.
        setModularNewZipFileName(modular, null);

        final File h5DownloadPath = getH5DownloadPath(modular);
        if (h5DownloadPath == null)
        {
            sDownloadModuleStaring = false;
            return;
        }

        final File file = new File(h5DownloadPath, enCodeUrl);
        Utils.d(TAG, "downloadModule: savePath " + file.getAbsolutePath());

        if (!disableRefresh)
        {
            if (onWebViewModularUncompressListener != null)
            {
                onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_START,
                    false);
            }
        }
        // Without a script listener there is no way to download, so the flag is released and no
        // listener call is made.
        if (scriptListener != null)
        {
            scriptListener.onDownloadFile(context, downloadUrl, file.getAbsolutePath(),
                new MTCommandScriptListener.DownloadCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        Utils.d(TAG, "downloadModule: success " + enCodeUrl);
                        // The name is recorded before the flag is cleared and the check starts, so
                        // the worker thread finds the new file.
                        setModularNewZipFileName(modular, enCodeUrl);
                        sDownloadModuleStaring = false;
                        if (!disableRefresh)
                        {
                            checkModularUpdateIfNeed(modular, null, onWebViewModularUncompressListener);
                        }
                    }

                    @Override
                    public void onError()
                    {
                        sDownloadModuleStaring = false;
                        if (!disableRefresh)
                        {
                            if (onWebViewModularUncompressListener != null)
                            {
                                onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(
                                    MODULAR_UNCOMPRESS_FAILED, false);
                            }
                        }
                    }
                });
        }
        else
        {
            sDownloadModuleStaring = false;
        }
    }

    /**
     * Returns true when the module directory looks different from what was recorded after the last
     * extraction. In developer mode only the modification time counts; otherwise a stored size of
     * 0 or a recomputed size that differs also counts. For example, a matching time with a stored
     * size of 0 still returns true.
     */
    private static boolean judgeIsNeedUnZipModular(File webViewModularFile, long modularLastModifyTime,
                                                   long modularLastDirSize)
    {
        if (CommonWebView.getIsForDeveloper())
        {
            return webViewModularFile.lastModified() != modularLastModifyTime;
        }
        return webViewModularFile.lastModified() != modularLastModifyTime ||
            modularLastDirSize <= 0 || Utils.getDirSize(webViewModularFile) != modularLastDirSize;
    }

    /**
     * Name of a downloaded zip waiting in Download/<modular>, or null when none is pending.
     */
    private static String getModularNewZipFileName(final String modular)
    {
        if (TextUtils.isEmpty(modular))
        {
            return null;
        }
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME,
            KEY_TOPIC_NEW_ZIP_FILE_NAME + modular.toUpperCase(), null);
    }

    private static void setModularNewZipFileName(final String modular, final String value)
    {
        if (TextUtils.isEmpty(modular))
        {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME,
            KEY_TOPIC_NEW_ZIP_FILE_NAME + modular.toUpperCase(), value);
    }

    /**
     * A null map is saved as "{}", so a later read returns an empty JSON object rather than
     * nothing.
     */
    public static void saveKeyValue2File(final String topicCode, final HashMap<String, String> data)
    {
        saveKeyValue2File(topicCode, data == null ? "{}" : GsonHelper.getInstance().toJson(data));
    }

    /**
     * The key becomes a file name through FileNameGenerator, the same mapping getKeyValueFromFile
     * uses. The old file is deleted first, so an empty or null value removes the entry.
     */
    public static void saveKeyValue2File(final String key, final String value)
    {
        if (TextUtils.isEmpty(key))
        {
            return;
        }
        final File h5CachePath = getH5CachePath();
        if (h5CachePath != null)
        {
            final String encodeName = FileNameGenerator.generate(key);

            final File configFile = new File(h5CachePath, encodeName);
            FileUtils.deleteFile(configFile);

            if (!TextUtils.isEmpty(value))
            {
                FileUtils.writeStringToFile(value, configFile.getAbsolutePath());
                Utils.d(TAG, "saveKeyValue2File key:" + key + " value:" + value);
            }
        }
    }

    public static String getKeyValueFromFile(final String key)
    {
        if (TextUtils.isEmpty(key))
        {
            return null;
        }

        final String encodeName = FileNameGenerator.generate(key);

        final File h5CachePath = getH5CachePath();
        final File configFile = new File(h5CachePath, encodeName);

        // Returns null when no file exists for the key or when reading it fails.
        if (configFile.exists())
        {
            String strConfig = null;
            FileInputStream fileInputStream = null;
            try
            {
                // read the file to string
                fileInputStream = new FileInputStream(configFile);
                strConfig = StreamUtils.inputStream2String(fileInputStream);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {

                if (fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return strConfig;
        }
        return null;
    }

    /**
     * Pairs with getTotalMemory, whose value is in megabytes: below 1024, or an API level under
     * 19, counts as low. The 1024 fallback used when meminfo cannot be read therefore counts as
     * not low.
     */
    public static boolean isLowerMachine(int memory)
    {
        return Build.VERSION.SDK_INT < 19 || memory < 1024;
    }

    /**
     * Reads the first line of /proc/meminfo only once and caches the result in megabytes.
     */
    public static int getTotalMemory()
    {
        if (sTotalMemory > 0)
        {
            return sTotalMemory;
        }

        BufferedReader reader = null;
        String memInfoLine = null;
        try
        {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);

            memInfoLine = reader.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (memInfoLine != null)
        {
            try
            {
                // Takes the text between the colon and the first 'k'; for the line "MemTotal:
                // 3882456 kB" that is 3882456, and dividing by 1024 gives 3791.
                String memTotalKb = memInfoLine.substring(memInfoLine.indexOf(':') + 1, memInfoLine.indexOf('k')).trim();
                long totalMemory = Long.parseLong(memTotalKb);
                // Caps the value at Integer.MAX_VALUE instead of letting the int cast wrap.
                if (totalMemory / 1024L > Integer.MAX_VALUE)
                {
                    sTotalMemory = Integer.MAX_VALUE;
                }
                else
                {
                    sTotalMemory = (int) (totalMemory / 1024L);
                }
            }
            catch (Exception e)
            {
                sTotalMemory = 0;
            }
        }

        // Any failure, including a parsed value under 1024 kB that divides to 0, falls back to
        // 1024, and that fallback is cached like a real reading.
        if (sTotalMemory <= 0)
        {
            Debug.e(TAG, "get memory fail, use default value 1024MB");
            sTotalMemory = 1024;
        }

        return sTotalMemory;
    }

    /**
     * @return true:正确的json字符串 false:错误的json字符串
     */
    public static boolean isJSONValid(final String json)
    {
        // An empty or null string counts as valid, because the parse attempts run only for
        // non-empty input. Otherwise the text must parse as an object or, failing that, as an
        // array: "[1,2]" passes and "abc" fails.
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                new JSONObject(json);
            }
            catch (JSONException ex)
            {
                // e.g. in case JSONArray is valid as well...
                try
                {
                    new JSONArray(json);
                }
                catch (JSONException ex1)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断url是否是白名单
     * @return true：是白名单地址，false：不是白名单地址
     */
    public static boolean isWhiteListHost(String rawUrl)
    {
        // 测试或开发环境直接放行
        if (CommonWebView.getIsForTest() || CommonWebView.getIsForDeveloper())
        {
            return true;
        }

        // An empty URL is rejected. A URL that is not http or https, such as a file URL, is
        // accepted without a host check; only network URLs go through the lists.
        if (!TextUtils.isEmpty(rawUrl))
        {
            // 是否是网络url
            if (URLUtil.isNetworkUrl(rawUrl))
            {
                final String host = Uri.parse(rawUrl).getHost();
                // A network URL without a host is rejected.
                if (TextUtils.isEmpty(host))
                {
                    return false;
                }

                // Extra entries from CommonWebView are tried first and null entries are skipped;
                // then the five built-in domains are tried.
                final ArrayList<String> whiteList = CommonWebView.getExtraHostWhiteList();
                if (whiteList != null)
                {
                    for (String extraUrl : whiteList)
                    {
                        if (extraUrl != null && isHostInDomain(host, extraUrl))
                        {
                            return true;
                        }
                    }
                }

                // 默认白名单
                if (isHostInDomain(host, "app-one.example") || isHostInDomain(host, "app-two.example")
                    || isHostInDomain(host, "app-three.example") || isHostInDomain(host, "app-four.example")
                    || isHostInDomain(host, "app-five.example"))
                {
                    return true;
                }

                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A domain starting with a dot matches only subdomains: ".example.com" accepts a.example.com
     * but not example.com. Without the dot it matches the host itself or any subdomain, and the
     * added dot keeps badexample.com from matching example.com.
     */
    private static boolean isHostInDomain(final String host, final String domain)
    {
        if (domain.startsWith("."))
        {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
