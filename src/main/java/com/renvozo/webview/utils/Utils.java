/*
 * Static helpers for the web view layer: the User-Agent tag, the language parameter, logging, file
 * sizes and digests, media scanning, APK detection and install, app market launch, reflective
 * calls and permission checks. The language code comes from the app's resource locale, goes
 * through a raw properties table into getHttpLangParam, and the UA tag embeds it. The level
 * loggers write to Debug only while CommonWebView.isWriteLog() is true, and debug() forwards to
 * whichever WebDebugger was set. Static fields hold that debugger and a cached label resource id.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.ui.widgets.MTToast;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class Utils
{
    /**
     * Label resource id cached by getAppName; 0 means it has not been read yet or the app has no
     * label resource.
     */
    private static int mAppNameId;
    /**
     * Set through setDebugger; while it is null, debug() prints nothing.
     */
    private static WebDebugger sDebugger;

    /**
     * Builds a User-Agent tag such as
     * com.renvozo.mtxx.mtxx/<versionCode>(android13)/lang:zh/isDeviceSupport64Bit:true
     * MTWebView/4.8.2.
     */
    public static String getMeituUATag(Context ctx)
    {
        // Uses the locale-derived code, e.g. zh for a Simplified Chinese setting.
        return getMeituUATag(ctx, getHttpLangParam());
    }

    public static String getMeituUATag(Context ctx, String lang)
    {
        String packageName = ctx.getPackageName();
        // Some package names are swapped for fixed tags before going into the UA; any other
        // package is used unchanged.
        if ("com.mt.mtxx.mtxx".equals(packageName))
        {
            packageName = "com.renvozo.mtxx.mtxx";
        }
        else if ("com.renvozo.meiyancamera".equals(packageName))
        {
            packageName = "com.renvozo.myxj";
        }
        else if ("com.renvozo.meipaimv".equals(packageName))
        {
            packageName = "com.renvozo.mtmv";
        }
        else if ("com.renvozo.meipailite".equals(packageName))
        {
            packageName = "(lite) com.renvozo.mtmv";
        }

        boolean isDeviceSupport64Bit = false;
        // 32位和64位的标识
        if (Build.VERSION.SDK_INT  > 21)
        {
            isDeviceSupport64Bit = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        }
        // The layout is fixed: package/versionCode(android
        // release)/lang:code/isDeviceSupport64Bit:bool, then a space and the MTWebView version
        // tag.
        return packageName
                + "/" + AppUtils.getApkVersionCode()
                + "(android" + Build.VERSION.RELEASE + ")"
                + "/lang:" + lang
                + "/isDeviceSupport64Bit:" + isDeviceSupport64Bit
                + " MTWebView/4.8.2";
    }

    public static void showToast(String msg)
    {
        MTToast.show(msg);
    }

    public static void setDebugger(WebDebugger debugger)
    {
        sDebugger = debugger;
    }

    public static void debug(String tag, String msg)
    {
        // The field is read once into a local, so a concurrent setDebugger(null) can't clear it
        // between the check and the call.
        WebDebugger debugger = Utils.sDebugger;
        if (debugger != null)
        {
            debugger.println(tag, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        // Each level helper here writes only while CommonWebView.isWriteLog() returns true.
        if (CommonWebView.isWriteLog())
        {
            Debug.i(tag, msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (CommonWebView.isWriteLog())
        {
            Debug.d(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (CommonWebView.isWriteLog())
        {
            Debug.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e)
    {
        if (CommonWebView.isWriteLog())
        {
            Debug.e(tag, msg, e);
        }
    }

    public static void w(String tag, String msg)
    {
        if (CommonWebView.isWriteLog())
        {
            Debug.w(tag, msg);
        }
    }

    /**
     * 获取网络请求 lang 参数.
     *
     * @return 根据 {@link Locale} 返回的 lang 参数.
     */
    public static String getHttpLangParam()
    {
        String lang;

        // Starts from a two-character code, then replaces some of them with the server's own tags:
        // ja becomes jp and ko becomes kor.
        lang = getCurrentIso639LanguageStr();

        if (lang.equals("ja")) {
            lang = "jp";
        } else if (lang.equals("ko")) {
            lang = "kor";
        } else if (isZhCNLocale()) {
            lang = "zh";
        } else if (isZhLocale()) {
            lang = "tw";
        }

        return lang;
    }

    public static String getCurrentIso639LanguageStr() {
        String lang = "";
        try {
            Locale locale = getCurrentLocale();
            // getISO3Language returns a three-letter code such as eng; it can throw
            // MissingResourceException, and lang then stays empty.
            lang = locale.getISO3Language();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            // The three-letter code is looked up as a key in a raw properties resource; a missing
            // key yields null.
            inputStream = BaseApplication.getApplication().getResources().openRawResource(R.raw.lang_639_1);
            properties.load(inputStream);
            Object value = properties.get(lang);
            lang = (String) value;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null, empty or any value not exactly two characters becomes zh, so callers always get a
        // two-character code.
        if (TextUtils.isEmpty(lang) || lang.length() != 2) {
            lang = "zh";
        }
        return lang;
    }

    private static Locale getCurrentLocale() {
        Locale locale = null;
        try {
            locale = BaseApplication.getApplication().getResources().getConfiguration().locale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the JVM default locale when the resources' configuration can't be read.
        return locale == null ? Locale.getDefault() : locale;
    }

    private static boolean isZhLocale() {
        Locale locale = getCurrentLocale();
        String languageCode = locale.getLanguage();
        return "zh".equals(languageCode);
    }

    private static boolean isZhCNLocale() {
        Locale locale = getCurrentLocale();
        String languageCode = locale.getLanguage();
        String countryCode = locale.getCountry().toLowerCase();
        return "zh".equals(languageCode) && "cn".equals(countryCode);
    }

    public static long getDirSize(File file)
    {
        long size = 0;
        // A missing path counts as 0; directories add up their children recursively, and a
        // directory whose listFiles returns null counts as 0.
        if (file.exists())
        {
            if (file.isDirectory())
            {
                File[] chiFile = file.listFiles();
                if (chiFile != null)
                {
                    for (File f : chiFile)
                    {
                        size += getDirSize(f);
                    }
                }
            }
            else
            {
                size = file.length();
            }
        }
        return size;
    }

    public static void scanFile(String path)
    {
        if (FileUtils.isFileExist(path))
        {
            // Asks the media scanner to index the file so that galleries list it; paths that don't
            // exist are skipped.
            MediaScannerConnection.scanFile(BaseApplication.getApplication(), new String[]{path}, null, null);
        }
    }

    public static boolean isApkFile(String url, String contentDisposition, String mimetype)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(url))
        {
            // The file name is guessed from the URL, the Content-Disposition header and the MIME
            // type, and the .apk test ignores case, so APP.APK matches.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            if (!TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".apk"))
            {
                result = true;
            }
        }
        return result;
    }

    public static boolean isApkFile(String url)
    {
        return isApkFile(url,null,null);
    }

    /**
     * 通过 Uri 调用手机内的应用商城
     *
     * @param packageName 包名
     */
    public static void startAppMarket(Context context, String packageName) {
        String[] mMarketPackage = new String[]{"com.xiaomi.market",
                "com.huawei.appmarket",
                "com.bbk.appstore",
                "com.oppo.market",
                "zte.com.market",
                "com.meizu.mstore",
                "com.tencent.android.qqdownloader",
                "com.qihoo.appstore",
                "com.baidu.appsearch",
                "com.android.vending",
                "com.wandoujia.phoenix2",
                "com.dragon.android.pandaspace",
                "com.hiapk.marketpho",
                "com.yingyonghui.market",
                "com.tencent.qqpimsecure",
                "com.mappn.gfan",
                "com.pp.assistant",
                "cn.goapk.market",
                "com.yulong.android.coolmart",
                "com.lenovo.leos.appstore",
                "com.coolapk.market"};
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);

        for (String aMMarketPackage : mMarketPackage) {
            if (find(resolveInfos, aMMarketPackage)) {
                // If no listed market matches, the intent keeps no package and the system picks a
                // handler.
                intent.setPackage(aMMarketPackage);
                break;
            }
        }

        try {
            context.startActivity(intent);
        } catch (Exception e1) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private static boolean find(final List<ResolveInfo> queryIntentActivities, final String packageName) {
        for (final ResolveInfo resolveInfo : queryIntentActivities) {
            // Matches by package only, so any activity from that package counts.
            final String activityPackageName = resolveInfo.activityInfo.packageName;
            if (TextUtils.equals(activityPackageName, packageName)) {
                return true;
            }
        }
        return false;
    }

    public static int getAppVersionCode(String packageName) {
        // Returns 0 when the package is not installed or its info can't be read.
        int versionCode = 0;
        try {
            PackageManager manager = BaseApplication.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    packageName, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 反射调用对象上参数为boolean的方法
     * @param webView 目标对象
     * @param invokeMethodName 方法名称
     */
    public static void invoke(Object webView, String invokeMethodName, boolean param) {
        Class framework;
        // Looks up a public method that takes exactly one primitive boolean; getMethod also finds
        // inherited public methods, and any failure is only printed.
        Class[] NOPARM = new Class[]{boolean.class};
        try {
            framework = webView.getClass();
            Method method = framework.getMethod(invokeMethodName, NOPARM);
            method.invoke(webView, param);
            d("CommonWebView", "invoke " + invokeMethodName + " " + param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String unicodeDecode(String str) {
        if (str == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            int i;
            int len = str.length();

            for (i = 0; i < len; i++) {
                if (str.charAt(i) == '\\') {
                    if ((i < len - 5) && ((str.charAt(i + 1) == 'u') || (str.charAt(i + 1) == 'U')))
                        try {
                            sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                            // Skips the u and the four hex digits; the loop's i++ then moves past
                            // the last one.
                            i += 5;
                        } catch (NumberFormatException e) {
                            // Bad hex keeps only the backslash here, and the rest of the escape is
                            // copied as plain text on later passes.
                            sb.append(str.charAt(i));
                        }
                    else
                        sb.append(str.charAt(i));
                } else {
                    sb.append(str.charAt(i));
                }
            }
            str = sb.toString();
        } catch (Exception ignored) {

        }
        return str;
    }

    public static boolean isDebug(){
        boolean isDebug = false;
        try {
            // True when the app's ApplicationInfo flags mark it as debuggable.
            isDebug = (BaseApplication.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            isDebug = false;
        }
        d("CommonWebView", "isDebug:" + isDebug);
        return isDebug;
    }


    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and digests it in one pass.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 keeps the digest positive; toString(16) drops leading zeros, so the loop
            // pads the result back to 32 characters.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);

            while (value.length() < 32) {
                value = "0" + value;
            }
        } catch (Exception e) {
            // Any failure, including a missing file, leaves the result null.
            d("MTWebView", e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                d("MTWebView", e.getMessage());
            }
        }

        return value;
    }

    public static void installOrUpdateApk(String filePath) {
        // An empty authority makes the two-argument overload use <package>.fileProvider.
        installOrUpdateApk(filePath, "");
    }

    // 安装APK
    public static void installOrUpdateApk(String filePath, String fileProviderAuthority) {
        try {
            String extension = FileUtils.getFileSuffix(filePath);

            String mimeType = "";
            // With no extension the MIME type stays empty; the lookup may also return null for an
            // extension it doesn't know.
            if (!TextUtils.isEmpty(extension)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (TextUtils.isEmpty(fileProviderAuthority)) {
                    fileProviderAuthority = BaseApplication.getApplication().getPackageName() + ".fileProvider";
                }
                Uri contentUri = FileProvider.getUriForFile(BaseApplication.getApplication(),
                        fileProviderAuthority, new File(filePath));
                intent.setDataAndType(contentUri, mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
            }

            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
            // which is set above.
            BaseApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    // 安装APK
    public static void installOrUpdateApk(String apkName, Uri contentUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            String mimeType = "application/vnd.android.package-archive";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, mimeType);
            } else {
                // Below API 24 the given content URI is ignored, and apkName is resolved against
                // the external storage root.
                Uri apkUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), apkName));
                intent.setDataAndType(apkUri, mimeType);
            }

            BaseApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }


    /**
     * 获取应用的名称
     */
    public static CharSequence getApplicationLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationLabel(context.getApplicationInfo());
    }

    public static boolean checkPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    public static boolean checkPermissionLowerThanP(Context context, String permission) {
        // Above API 28 this returns true without checking; only older releases query the
        // permission.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P || checkPermission(context, permission);
    }

    /**
     * 获取App名称
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // labelRes is cached in a static field, so later calls reuse the first value read.
        if (mAppNameId == 0) {
            mAppNameId = applicationInfo.labelRes;
        }
        if (mAppNameId == 0) {
            // With no label resource, the label comes from the package manager instead.
            return context.getPackageManager()
                    .getApplicationLabel(context.getApplicationInfo()).toString();
        } else {
            return context.getString(mAppNameId);
        }
    }

}
