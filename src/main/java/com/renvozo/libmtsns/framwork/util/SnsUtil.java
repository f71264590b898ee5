/*
 * Stateless helpers the platforms call: whether an app is installed, package names, string
 * resources looked up by name, attaching a file to a share intent, and checking that photos to
 * share can be used.
 */
package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.renvozo.libmtsns.framwork.i.PhotoBean;

import java.io.File;
import java.util.List;

/**
 * Helpers shared by the platforms.
 */
public class SnsUtil {

    /**
     * @return 1 when the app is installed, 0 when not
     */
    public static int installed(Context context, String packageName) {
        // Int form of isInstalled for callers that want 1 or 0.
        return isInstalled(context, packageName) ? 1 : 0;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is how
            // a missing app is detected.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getApkPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    /** Last segment of the class's package, e.g. "Weixin" for libmtsns.Weixin.PlatformWeixin. */
    public static String getLastPackageName(Class<?> clazz) {
        if (clazz == null || clazz.getPackage() == null) {
            return null;
        }
        String name = clazz.getPackage().getName();
        // lastIndexOf returns -1 when there is no dot, so a one-segment package name comes back
        // whole.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The app's string resource of that name, or "" when there is none. */
    public static String getStringByName(Context context, String name) {
        // getIdentifier returns 0 when the app has no string of that name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * Attaches the file as the intent's stream: through the app's file provider from Android 7,
     * where file:// Uris may not leave the app, and as a file Uri before.
     */
    public static void handleIntentForSdk24(Context context, Intent intent, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The authority is the app's package plus ".fileProvider", so the manifest's
                // provider must declare exactly that. A file outside the provider's paths throws,
                // and the code then falls back to a file Uri.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                // Lets the receiving app read the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                SNSLog.e("no file provider for " + file + ": " + e);
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
    }

    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean isAvailablePhoto(PhotoBean photo) {
        // A recycled bitmap counts as missing, but any non-null url is accepted without being
        // checked.
        return photo != null && (isAvailableBitmap(photo.bitmap) || photo.url != null);
    }

    public static boolean isAvailablePhotos(List<PhotoBean> photos) {
        // A null or empty list is not usable, and one bad photo makes the whole list fail.
        if (photos == null || photos.isEmpty()) {
            return false;
        }
        for (PhotoBean photo : photos) {
            if (!isAvailablePhoto(photo)) {
                return false;
            }
        }
        return true;
    }
}
