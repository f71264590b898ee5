/*
 * Bundles, in final fields, the credentials, switches, network client and device identity for
 * uploading data left by the old storage, filled by the caller from TeemoContext. upload passes
 * this object itself to MigrateDatabaseUploader, while last upload time and uid are read from
 * MigratePrefs rather than the constructor. isOldDataUploaded lets a caller skip building one when
 * StorageManager already records the upload as done.
 */
package com.renvozo.library.analytics.migrate;

import android.content.Context;

import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

/**
 * Holds the settings for uploading old data and hands the real work to MigrateDatabaseUploader.
 */
public class OldDataUploader {
    private final Context context;
    private final String appKey;
    private final String appPassword;
    private final String rsaKey;
    private final int encryptVersion;
    private final boolean networkEnabled;
    private final boolean testEnvironment;
    private final NetworkClient networkClient;
    private final String deviceId;
    private final int deviceStatus;
    private final MigratePrefs store;

    public OldDataUploader(Context context, String appKey, String appPassword, String rsaKey, int encryptVersion,
                           boolean networkEnabled, boolean testEnvironment, NetworkClient networkClient,
                           String deviceId, int deviceStatus) {
        this.context = context;
        this.appKey = appKey;
        this.appPassword = appPassword;
        this.rsaKey = rsaKey;
        this.encryptVersion = encryptVersion;
        this.networkEnabled = networkEnabled;
        this.testEnvironment = testEnvironment;
        this.networkClient = networkClient;
        this.deviceId = deviceId;
        this.deviceStatus = deviceStatus;

        // Created last, after every other field is assigned, because MigratePrefs receives this
        // object while it is still being constructed.
        this.store = new MigratePrefs(this);
    }

    public static boolean isOldDataUploaded(TeemoContext teemoContext) {
        // A fresh StorageManager is built from the context on each check.
        return MigrateDatabaseUploader.isUploadComplete(new StorageManager(teemoContext));
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getEncryptVersion() {
        return encryptVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public long getLastUploadTime() {
        // Defaults to 0 when the key is absent.
        return store.getLong("last_upload_data_time", 0L);
    }

    public NetworkClient getNetworkClient() {
        return networkClient;
    }

    public String getAppPassword() {
        return appPassword;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    public String getUid() {
        return store.getString("uid", Defaults.defaultUid);
    }

    public String getUploadUrl() {
        // The test flag fixed at construction picks between the test and production endpoints; the
        // network switch plays no part here.
        if (testEnvironment) {
            return "http://test.stats.example/plain";
        } else {
            return "https://stats.example/plain";
        }

    }

    public boolean isPlainText() {
        return false;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public void upload() {
        // Each call builds a new MigrateDatabaseUploader and runs on the caller's thread, which in
        // this package is the UploadThread.
        new MigrateDatabaseUploader(this).uploadOldData();
    }
}
