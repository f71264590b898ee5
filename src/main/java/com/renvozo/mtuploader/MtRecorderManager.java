/*
 * Deletes the resume record files the uploader leaves in the app's files/QiniuAndroid folder,
 * either all of them or only those older than a week.
 */
package com.renvozo.mtuploader;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.util.Logger;

import java.io.File;

/**
 * Housekeeping of the resume records kept under files/QiniuAndroid.
 */
public class MtRecorderManager {

    private static final String TAG = "MtRecorderManager";
    /** Records older than this are dropped when only stale ones are cleared. */
    private static final long RECORD_MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    /**
     * @param onlyExpired true deletes only records older than a week, false deletes all
     */
    public static void clearRecorders(boolean onlyExpired) {
        // Without an application there is no files folder to look in, so nothing is deleted.
        if (BaseApplication.getBaseApplication() == null) {
            return;
        }
        File dir = new File(BaseApplication.getBaseApplication().getFilesDir(), "QiniuAndroid");
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or is not a directory, so there is
        // nothing to delete.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File f : files) {
            // Example: a record last touched 8 days ago is 691,200,000 ms old, above the
            // 604,800,000 ms limit, so it is deleted; one exactly 7 days old stays. A file whose
            // modification time cannot be read reports 0 and so counts as stale.
            if (!onlyExpired || now - f.lastModified() > RECORD_MAX_AGE) {
                // The log line includes the boolean result of delete; a failed delete is only
                // logged.
                Logger.d(TAG, "delete record " + f.getName() + " " + f.delete());
            }
        }
    }
}
