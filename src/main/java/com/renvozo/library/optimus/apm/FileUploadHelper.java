/*
 * Tracks whether the device is on a mobile (non-Wi-Fi) network and which started uploads may be
 * stopped on a network change. Uploads started with cancelOnNetChanged are recorded in a shared
 * list, removed when onUploadComplete reports the same file and key, and stopped through MtUpload
 * when onNetStateChange switches to mobile. canUploadFile reads the same flag for Wi-Fi-only
 * gating; initNetState should run first, because the flag starts false.
 */
package com.renvozo.library.optimus.apm;

import android.content.Context;

import com.renvozo.library.util.net.NetUtils;
import com.renvozo.mtuploader.MtUpload;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.LinkedList;
import java.util.List;

public class FileUploadHelper {
    private static volatile boolean isMobileNet = false;
    private static final List<UploadEntry> uploadFilesList = new LinkedList<>();

    public static void initNetState(Context context) {
        boolean isWifi = NetUtils.isWIFI(context);
        boolean canNetWork = NetUtils.canNetworking(context);
        // Wi-Fi counts as not mobile; otherwise any usable connection is treated as mobile, and no
        // connection also yields false.
        isMobileNet = isWifi ? false : canNetWork;
    }

    public static void onNetStateChange(boolean isMobile) {
        isMobileNet = isMobile;
        stopUploadOnMobileNet();
    }

    public static void onUploadStart(boolean cancelOnNetChanged, MtUploadBean bean) {
        String file = bean.getFile();
        if (file == null) {
            return;
        }
        if (!cancelOnNetChanged) {
            MtUpload.startUpload(bean);
        } else {
            // Only entries recorded here can later be stopped by a switch to mobile; every access
            // to the list takes its lock.
            synchronized (uploadFilesList) {
                uploadFilesList.add(new UploadEntry(file, bean.getUploadKey()));
            }
            MtUpload.startUpload(bean);
        }
    }

    public static void onUploadComplete(boolean cancelOnNetChanged,String file, String key) {
        if (file == null || key == null) {
            return;
        }

        if (!cancelOnNetChanged) {
            return;
        }

        synchronized (uploadFilesList) {
            for (int i = 0; i < uploadFilesList.size(); i++) {
                UploadEntry entry = uploadFilesList.get(i);
                // Removes only the first entry matching both path and key, so starting the same
                // file and key twice leaves one entry behind.
                if (entry != null && file.equals(entry.path) && key.equals(entry.key)) {
                    uploadFilesList.remove(i);
                    break;
                }
            }
        }

    }

    /**
     * onlyOnWifi false always allows the upload; true allows it only while the flag says the
     * network is not mobile.
     */
    public static boolean canUploadFile(boolean onlyOnWifi) {
        if (!onlyOnWifi) {
            return true;
        }
        return !isMobileNet;
    }

    private static void stopUploadOnMobileNet() {
        if (!isMobileNet) {
            return;
        }
        synchronized (uploadFilesList) {
            for (int i = 0; i < uploadFilesList.size(); i++) {
                UploadEntry entry = uploadFilesList.get(i);
                if (entry != null) {
                    // Entries are not removed here; each stays in the list until onUploadComplete
                    // matches it.
                    MtUpload.stopUpload(entry.key, entry.path);
                }
            }
        }
    }

    private static class UploadEntry {
        String path;

        String key;

        UploadEntry(String path, String key) {
            this.path = path;
            this.key = key;
        }
    }
}
