package com.renvozo.library.util.io;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.DeviceParamsHelper;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {

    private static final String TAG = "StorageUtil";

    /**
     * Checks if a volume containing external storage is available
     * for read and write.
     */
    @Deprecated
    public static boolean isExternalStorageWriteable() {
        // The threshold is in kilobytes, like getAvailableSpace(), so 10 * 1024 asks for at least
        // 10 MB free.
        return isExternalStorageWritable(10 * 1024);
    }

    /**
     * Checks if a volume containing external storage is available
     * for read and write.
     */
    public static boolean isExternalStorageWritable(int freeSize) {
        // A freeSize of zero or less skips the space check. When storage is unreadable,
        // getAvailableSpace() returns -1, which is below any positive freeSize, so the method
        // returns false before the readability check.
        if (freeSize > 0 && getAvailableSpace() < freeSize) {
            return false;
        }
        return DeviceParamsHelper.isStorageReadable();
    }

    /**
     * Checks if a volume containing external storage is available to at least read.
     */
    public static boolean isExternalStorageReadable() {
        return DeviceParamsHelper.isStorageReadable();
    }

    /**
     * Return a external storage directory.
     */
    public static String getExternalStorageDirectory() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null) {
            // This is a fixed fallback so that the path builders below never concatenate "null".
            return "/sdcard";
        }
        return dir.getAbsolutePath();
    }


    /**
     * Get out external storage directory (not include subdirectory) of the specified applicaton.
     */
    public static String getExternalPackagePath(Context context) {
        return getExternalStorageDirectory() + "/Android/data/"
                + context.getApplicationInfo().packageName;
    }

    /**
     * Return the directory "Android/data/&lt;packagename&gt;/files/customdir".
     */
    public static String getExternalFilesDir(Context context, String dir) {
        // The dir value is appended as is. A null dir yields a path ending in "files/null", and a
        // leading slash doubles the separator.
        return getExternalStorageDirectory() + "/Android/data/"
                + context.getApplicationInfo().packageName + "/files/" + dir;
    }

    /**
     * Return the absolute path of the given relative path on external storage.
     *
     * @param path the path relative to {@link android.os.Environment#getExternalStorageDirectory()}
     */
    public static String getAbsolutePathOnExternalStorage(String path) {
        return getExternalStorageDirectory() + "/" + path;
    }

    /**
     * Return the directory "Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationInfo().packageName + "/"
     */
    public static String getAppAndroidDataPathOnExternalStorage(Context context) {
        // This builds the path from the File's string form, not from getExternalStorageDirectory()
        // of this class, so it has no "/sdcard" fallback. It also ends with a trailing slash,
        // unlike getExternalPackagePath.
        return Environment.getExternalStorageDirectory() + "/Android/data/"
                + context.getApplicationInfo().packageName + "/";
    }

    /**
     * Returns the available space on the volume of external storage
     * (Environment.getExternalStorageDirectory()).
     *
     * @return available space in kilo-bytes.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableSpace() {
        // Unreadable storage returns -1 rather than zero, so callers comparing against a required
        // size treat it as too little space.
        if (!DeviceParamsHelper.isStorageReadable()) {
            return -1;
        }
        // This stays -1 if StatFs or the path lookup throws, so callers see the same value as for
        // unreadable storage.
        long ret = -1;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long blocks = stat.getBlockCount();
            long availcount = stat.getAvailableBlocks();

            // Blocks are widened to long before multiplying, so large volumes do not overflow. For
            // example, 4096-byte blocks times 2,621,440 free blocks gives 10,737,418,240 bytes,
            // which is 10,485,760 KB.
            ret = (availcount * blockSize) / 1024;

            Debug.d("blocks size:" + blockSize + ",blocks count:" + blocks + ",total size:" + ((blockSize * blocks) / 1024) + "KB");
            Debug.d("available blocks count:" + availcount + ",free space:" + ((availcount * blockSize) / 1024) + "KB");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * return the application's "cache" path of app's private folder.
     */
    public static String getCachePath(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getCacheDir();
        if (dir == null) {
            // This fallback is only used when getCacheDir() yields null. The directory is built
            // from the package name under /data/, and a mkdirs() failure is ignored, so the
            // returned path may not exist.
            final String cacheDirPath = "/data/"
                    + context.getApplicationInfo().packageName + "/cache/";
            dir = new File(cacheDirPath);
            dir.mkdirs();
        }
        return (dir != null ? dir.getPath() : null);
    }

    /**
     * return the application's "database" path of app's private folder.
     */
    public static String getDatabasePath(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getDir("database", Context.MODE_PRIVATE);
        if (dir == null) {
            // As in getCachePath, the fallback path is returned whether or not mkdirs() succeeded.
            final String cacheDirPath = "/data/"
                    + context.getApplicationInfo().packageName + "/database/";
            dir = new File(cacheDirPath);
            dir.mkdirs();
        }
        return (dir != null ? dir.getPath() : null);
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     * (eg. getDiskCacheDir(context, "thumbnails");)
     *
     * @param context    The context to use
     * @param uniqueName A unique directory name to append to the cache dir
     * @return An absolute cache directory as a File
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        final String cachePath =
                DeviceParamsHelper.isStorageReadable() ?
                        getExternalCacheDir(context).getPath() :
                        context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Get the external app cache directory.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    public static File getExternalCacheDir(Context context) {
        final String cacheDirPath = "/Android/data/"
                + context.getPackageName() + "/cache/";
        // Unlike getExternalCachePath, this uses context.getPackageName() and never creates the
        // directory.
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
    }

    /**
     * return the application's external "cache" path which kept in the SDCard.
     *
     * @return the external cache directory path, created if missing,
     * or null if the context is null.
     */
    public static String getExternalCachePath(Context context) {
        if (context == null) {
            return null;
        }
        // The context's own external cache dir is preferred. The hand-built path under the storage
        // root is used only when it is null.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(),
                    "/Android/data/" + context.getApplicationInfo().packageName
                            + "/cache/");
        }
        // The result of mkdirs() is ignored, so the returned path may not exist if creation fails.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return (dir != null ? dir.getPath() : null);
    }

    /**
     * Returns the available space on the volume of external storage
     *
     * @return the available size in kbytes
     */
    @SuppressWarnings("deprecation")
    public static long getExternalStorageAvailableSpace() {
        File path = Environment.getExternalStorageDirectory();
        // A null directory returns -1, the same sentinel the other space methods use.
        if (path == null) {
            return -1;
        }
        return getExternalStorageAvailableSpaceWithFilePath(path.getPath());
    }

    /**
     * Returns the available space on the volume of external storage which the file is in.
     *
     * @return the available size in kbytes.
     */
    @SuppressWarnings("deprecation")
    public static long getExternalStorageAvailableSpaceWithFilePath(String path) {
        // The path must already exist, because StatFs is built on it. A missing path returns -1
        // instead of reaching StatFs.
        if (!FileUtils.isFileExist(path)) {
            return -1;
        }
        if (!DeviceParamsHelper.isStorageReadable()) {
            return -1;
        }
        long ret;
        // Unlike getAvailableSpace(), this call is not wrapped in a try block, so a StatFs failure
        // propagates to the caller.
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long blocks = stat.getBlockCount();
        long availcount = stat.getAvailableBlocks();

        ret = (availcount * blockSize) / 1024;

        Debug.d("blocks size:" + blockSize + ",blocks count:" + blocks + ",total size:" + ((blockSize * blocks) / 1024) + "KB");
        Debug.d("available blocks count:" + availcount + ",free space:" + ((availcount * blockSize) / 1024) + "KB");

        return ret;
    }

    /**
     * Get the absolute path list of the files under a directory on the external storage.
     * The file directory path should be a absolute path on external storage.
     *
     * @param path The directory absolute path on external storage.
     */
    public static ArrayList<String> getListFilesOnExternalStorage(String path) {
        // A missing or null path returns null, while an existing non-directory returns an empty
        // list. Callers must handle both cases. This call throws IllegalStateException when
        // storage is unreadable.
        if (!isFileExistingOnExternalStorage(path)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        File file = new File(path);
        final File[] files = file.listFiles();
        // listFiles() returns null when the path is not a directory
        if (files == null) {
            return list;
        }
        for (File f : files) {
            list.add(f.getPath());
        }
        return list;
    }

    /**
     * @param dir the directory name under the app's external files directory.
     * @return true if the directory exists or has been created
     * @throws IllegalStateException if external storage is not writable
     */
    public static boolean ensureDirectoriesExistOnExternalStorage(Context context, String dir) {
        // This check throws IllegalStateException when storage is unreadable, before the
        // writability check is reached.
        if (isDirectoryExistingOnExternalStorage(context, dir)) {
            return true;
        }
        // This uses the deprecated 10 MB check, so a directory is not created when less than that
        // is free, even though creating the directory itself needs almost no space.
        if (!isExternalStorageWriteable()) {
            throw new IllegalStateException("External Storage is not writeable.");
        }
        String dirCreated = getExternalFilesDir(context, dir);
        File file = new File(dirCreated);
        // mkdirs() returns false if the directory appeared between the existence check and this
        // call. In that case the result reads as a failure even though the directory exists.
        return file.mkdirs();
    }

    /**
     * Determine whether a directory is existing under the app's external files directory.
     *
     * @param dir the directory name under the app's external files directory.
     * @return true if the directory exists, otherwise false
     * @throws IllegalStateException if external storage is not readable
     */
    public static boolean isDirectoryExistingOnExternalStorage(Context context, String dir) {
        if (!DeviceParamsHelper.isStorageReadable()) {
            throw new IllegalStateException("External Storage is not readable.");
        }
        String dirPath = getExternalFilesDir(context, dir);
        File file = new File(dirPath);
        return (file.exists() && file.isDirectory());
    }

    /**
     * Determine whether a file is existing on external storage
     * not in the application private directory!
     *
     * @param path should be a path on external storage with absolute path.
     * @return true if the file exists, otherwise false
     * @throws IllegalStateException if external storage is not readable
     */
    public static boolean isFileExistingOnExternalStorage(String path) {
        if (path == null) {
            return false;
        }
        if (!DeviceParamsHelper.isStorageReadable()) {
            throw new IllegalStateException("External Storage is not readable.");
        }
        return new File(path).exists();
    }

    /**
     * Return the external cache path if storage is readable, otherwise the internal cache path.
     */
    public static String getCacheDir(Context context) {
        if (DeviceParamsHelper.isStorageReadable()) {
            return getExternalCachePath(context);
        }else {
            // This is reached only when storage is unreadable. Unlike getCachePath, it does not
            // check for a null context or a null cache dir.
            return context.getCacheDir().getPath();
        }
    }
}
