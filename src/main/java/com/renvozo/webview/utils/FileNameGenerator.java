/*
 * Builds file paths and names for images and videos that web pages save or cache, and turns files
 * into URIs that other apps can open. Public save paths use the path set in the web view's H5
 * config when it is not empty, otherwise the DCIM Camera folder; cache paths sit under the app
 * cache directory. Each path builder creates its folder first, then stamps the name with the
 * current time. The FileProvider authority that findProvider finds is cached in a static field,
 * which setProviderAuthority can overwrite.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.WebH5Config;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 关于H5下载图片保存的路径文件名生成
 */
public class FileNameGenerator
{
    /**
     * Null means no lookup has run yet; an empty string means a lookup ran and found no
     * FileProvider, so later calls skip the package query.
     */
    private static String PROVIDER_AUTHORITY = null;

    /**
     * 获取系统相册路径
     */
    public static String generateDCIMImagePath()
    {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The name has one-second resolution, so two calls within the same second return the same
        // path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = dateFormat.format(new Date());

        return file + File.separator + "Camera" + File.separator + ("MT_" + date + ".jpg");
    }

    public static String generateImageSavePath()
    {
        String imageSavePath = null;
        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        // A null or empty configured path falls back to DCIM/Camera.
        if (webH5Config != null && !TextUtils.isEmpty(webH5Config.getImageSavePath()))
            imageSavePath = webH5Config.getImageSavePath();
        else
        {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            imageSavePath = file.toString() + File.separator + "Camera";
        }
        // The folder is created before the name is built, so callers can write to the returned
        // path directly.
        if (!FileUtils.isFileExist(imageSavePath))
            FileUtils.createDir(imageSavePath);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = dateFormat.format(new Date());

        return imageSavePath + File.separator + ("MT_" + date + ".jpg");
    }

    public static String generateVideoSavePath()
    {
        String videoSavePath = null;
        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        // Videos go to the same configured folder that images use; only the extension differs.
        if (webH5Config != null && !TextUtils.isEmpty(webH5Config.getImageSavePath()))
            videoSavePath = webH5Config.getImageSavePath();
        else
        {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            videoSavePath = file.toString() + File.separator + "Camera";
        }
        if (!FileUtils.isFileExist(videoSavePath))
            FileUtils.createDir(videoSavePath);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = dateFormat.format(new Date());

        return videoSavePath + File.separator + ("MT_" + date + ".mp4");
    }

    /**
     * 生成图片的名称，传入的url用md5生成名称
     */
    public static String generateImageSaveName(String url)
    {
        // The name depends only on the URL, so saving the same URL twice targets the same file
        // name.
        String md5Str = generate(url);
        return ("MT_" + md5Str + ".jpg");
    }

    public static String generateVideoCachePath()
    {
        // Cache videos go under <cache dir>/DCIM and are stamped to the second like the public
        // paths.
        String dir = StorageUtils.getCacheDir(BaseApplication.getApplication()) + File.separator + Environment.DIRECTORY_DCIM;
        if (!FileUtils.isFileExist(dir))
            FileUtils.createDir(dir);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = dateFormat.format(new Date());

        return dir + File.separator + ("MT_" + date + ".mp4");
    }

    public static String generateImageCachePath(String folder, String ext)
    {
        String dir = StorageUtils.getCacheDir(BaseApplication.getApplication()) + File.separator + folder;
        if (!FileUtils.isFileExist(dir))
            FileUtils.createDir(dir);

        // A millisecond stamp makes name clashes rarer than with the second-based names, though
        // two calls in the same millisecond still share a path.
        long time = System.currentTimeMillis();
        return dir + File.separator + ("IMG_" + time + "." + ext);
    }

    public static String generateImageCachePath(String folder)
    {
        String ext = "jpg";
        return generateImageCachePath(folder, ext);
    }

    public static String generateImageCachePath()
    {
        // Defaults to folder DCIM and extension jpg, giving <cache dir>/DCIM/IMG_<millis>.jpg.
        return generateImageCachePath(Environment.DIRECTORY_DCIM);
    }

    /**
     * 用MD5摘要生成36进制字符串
     */
    static String generate(String message)
    {
        // The string is encoded with the platform default charset, and a null message throws
        // NullPointerException here.
        byte[] md5 = getMD5(message.getBytes());

        // BigInteger reads the digest as a signed two's-complement value, so abs() drops the sign;
        // base 36 keeps 128 bits to at most 25 characters.
        BigInteger bi = new BigInteger(md5);
        return bi.abs().toString(36);
    }

    private static byte[] getMD5(byte[] data)
    {
        byte[] hash = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            hash = md.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return hash;
    }

    // 查找应用内声明的FileProvider的authority，结果会被缓存
    public synchronized static String findProvider(@NonNull CommonWebView webView, File file) {
        // The method is synchronized, so only one thread runs the package query and fills the
        // cache.
        if (PROVIDER_AUTHORITY == null) {
            Context context = webView.getContext();
            String packageName = context.getApplicationInfo().processName;
            PackageManager pm = context.getPackageManager();
            List<ProviderInfo> providerInfos = pm.queryContentProviders(packageName, Process.myUid(),
                    PackageManager.GET_META_DATA);
            // The loop does not stop at a match, so if several FileProviders are declared, the
            // last one listed is kept.
            for (ProviderInfo providerInfo : providerInfos) {
                if (providerInfo != null && ("androidx.core.content.FileProvider".equals(providerInfo.name)
                        || "android.support.v4.content.FileProvider".equals(providerInfo.name))) {
                    // Only the first entry of a semicolon-separated authority list is kept.
                    PROVIDER_AUTHORITY = providerInfo.authority.split(";")[0]; // a provider may serve several authorities
                }
            }
            // Caching "" instead of null stops the query from running again when the app declares
            // no FileProvider.
            if (PROVIDER_AUTHORITY == null) {
                PROVIDER_AUTHORITY = "";
            }
        }

        return PROVIDER_AUTHORITY;
    }

    public static void setProviderAuthority(String providerAuthority) {
        PROVIDER_AUTHORITY = providerAuthority;
    }


    /**
     * 将file转换成uri，用于分享给第三方APP
     */
    public static Uri getUriForShareOthers(CommonWebView webView, File file) {
        Uri imageUri;
        // Above API 23 a content URI is built through FileProvider; the web view's own authority
        // is tried before the cached lookup.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            String authority = webView.getFileProviderAuthority();
            if (TextUtils.isEmpty(authority)) {
                authority = findProvider(webView, file);
            }
            if (TextUtils.isEmpty(authority)) {
                // An empty authority is only logged, and getUriForFile is still called with it.
                Utils.e("CommonWebView", "We can't find fileProvider !!!!");
            }
            imageUri = FileProvider.getUriForFile(webView.getContext(), authority, file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }
}
