/*
 * Builds contexts for other packages and finds files under the app's private "tbs" directory. The
 * core info file at tbs/share/core_info is read and written as a Properties file, and failures in
 * both directions are swallowed.
 */
package com.renvozo.webcore;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class TbsUtils {
    /**
     * Returns null instead of throwing when the package can't be opened, for example when it isn't
     * installed.
     */
    public static Context createContext(Context context, String packageName) {
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a null context, and also when core_share is missing or is not a directory.
     */
    public static File getCoreShareDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getDir("tbs", Context.MODE_PRIVATE);
        File shareDir = new File(dir, "core_share");
        if (shareDir.isDirectory()) {
            return shareDir;
        }
        return null;
    }

    /**
     * Only builds the path. getDir creates "tbs", but neither "share" nor the file is created
     * here.
     */
    public static File getCoreInfoFile(Context context) {
        File dir = context.getDir("tbs", Context.MODE_PRIVATE);
        File shareDir = new File(dir, "share");
        return new File(shareDir, "core_info");
    }

    /**
     * Always returns a Properties object, which is empty when the file is missing or can't be
     * read.
     */
    public static Properties readCoreInfoProperties(Context context) {
        File infoFile = getCoreInfoFile(context);
        Properties info = new Properties();
        FileInputStream is = null;
        try {
            if (infoFile.exists()) {
                is = new FileInputStream(infoFile);
                info.load(is);
            }
        }
        catch (Throwable e) {
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    // nop
                }
            }
        }
        return info;
    }

    /**
     * Write failures, such as a missing share directory, are swallowed, so the caller gets no
     * signal.
     */
    public static void storeCoreInfoProperties(Context context, Properties p) {
        try {
            File infoFile = getCoreInfoFile(context);
            FileOutputStream os = new FileOutputStream(infoFile);
            p.store(os, "");
        }
        catch (Throwable e) {
        }
    }
}
