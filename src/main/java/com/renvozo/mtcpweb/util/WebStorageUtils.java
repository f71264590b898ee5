/*
 * Maps keys, zip names and camera captures to files under two folders beneath
 * PathUtils.getH5Path(): "cache" for key-value files, zips, temp files and photos, and "template"
 * for unpacked templates. Each folder getter creates its folder on demand and returns null when
 * that fails. Each file getter then returns null (or "" for the key-value read), so callers must
 * handle a missing folder. Key-value data is kept one file per key, and the file name comes from
 * the key through Md5FileNameGenerator, so the same key always lands on the same file.
 */
package com.renvozo.mtcpweb.util;

import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * web储存管理类
 */
public class WebStorageUtils {

    private static final String H5_MODULE = "template";
    private static final String H5_CACHE = "cache";

    public static void saveKeyValue2File(String key, String value) {
        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        // The generated name is only a name; no file is made here.
        String fileName = fileNameGenerator.generate(key);
        String fileDir = getH5CacheDirPath();
        // If the cache folder can't be created, the value is dropped silently.
        if (TextUtils.isEmpty(fileDir)) {
            return;
        }
        fileDir += "/" + fileName;
        // 先删除,再保存
        FileUtils.deleteDirectory(new File(fileDir), false);
        // The old file is deleted first, so a failed write leaves no stale value behind.
        FileUtils.writeStringToFile(value, fileDir);
    }

    public static String getKeyValueFromFile(String key) {
        String value = null;
        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        String fileName = fileNameGenerator.generate(key);
        String fileDir = getH5CacheDirPath();
        if (TextUtils.isEmpty(fileDir)) {
            // A missing cache folder yields "", while a missing file or a failed read yields null,
            // so callers see two different empty results.
            return "";
        }
        fileDir += "/" + fileName;
        File file = new File(fileDir);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Any read error is caught and printed, and value stays null; the finally block
                // closes the stream on every path.
                value = StreamUtils.inputStream2String(fis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    /**
     * 获取WebH5在系统存放缓存的目录
     */
    public static String getH5CacheDirPath() {
        String cacheDir = PathUtils.getH5Path() + "/" + H5_CACHE;

        File file = new File(cacheDir);
        if (!file.exists()) {
            // mkdir creates only the last folder, so the folder from PathUtils.getH5Path() must
            // already exist or this returns null.
            if (!file.mkdir()) {
                return null;
            }
        }

        return file.getAbsolutePath();
    }

    public static File getH5TemplateZipFile(String localZipPath) {
        String cacheZipDir = getH5CacheDirPath();
        if (!TextUtils.isEmpty(cacheZipDir)) {
            // For localZipPath "home" this gives "<cache>/home.zip"; the file itself is not
            // created.
            cacheZipDir += "/" + localZipPath + ".zip";
            return new File(cacheZipDir);
        }
        return null;
    }

    public static File getH5TemplateZipTempFile(String localZipPath) {
        String cacheZipTempDir = getH5CacheDirPath();
        if (!TextUtils.isEmpty(cacheZipTempDir)) {
            // The ".temp" sibling of the ".zip" path above, in the same cache folder.
            cacheZipTempDir += "/" + localZipPath + ".temp";
            return new File(cacheZipTempDir);
        }
        return null;
    }

    /**
     * 获取webH5模板在系统存放的目录
     */
    public static String getH5TemplatesDirPath() {
        String templatesDir = PathUtils.getH5Path() + "/" + H5_MODULE;

        File file = new File(templatesDir);
        if (!file.exists()) {
            // Like the cache folder, only the last level is created, and a failure gives null.
            if (!file.mkdir()) {
                return null;
            }
        }

        return file.getAbsolutePath();
    }

    public static File getH5TemplateFile(String localZipPath) {
        String cacheDir = getH5TemplatesDirPath();
        if (!TextUtils.isEmpty(cacheDir)) {
            // Template entries are named without an extension, unlike the ".zip" and ".temp" files
            // kept in the cache folder.
            cacheDir += "/" + localZipPath;
            return new File(cacheDir);
        }
        return null;
    }

    public static File createH5CameraFile() {
        String cacheDir = getH5CacheDirPath();
        if (!TextUtils.isEmpty(cacheDir)) {
            // A random UUID keeps each capture's name distinct, such as "camera-" followed by 36
            // characters; FileUtils creates the file.
            return FileUtils.createNewFile(cacheDir + File.separator + "camera-" + UUID.randomUUID()
                    .toString());
        }
        return null;
    }
}
