/*
 * Drives a one-shot migration: uploadOldData opens the legacy database, checks that an upload is
 * possible now, builds a DataEntity from it, encrypts the Avro bytes and posts them once. Progress
 * is kept in private preferences under OldDbUploadComplete and OldDbUploadErrorCount, and
 * isUploadComplete reads the first of these so callers can skip the whole path. Each call makes at
 * most one request. A skipped attempt or a non-200 reply leaves both keys untouched, so the next
 * call starts again from the beginning.
 */
package com.renvozo.library.analytics.migrate;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.SystemUtils;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the legacy AnalyticsSdk.db once, then deletes the file after success or after repeated
 * failures.
 */
public class MigrateDatabaseUploader {

    /**
     * Set once in the constructor; it supplies the context, credentials, URL and network client.
     */
    private OldDataUploader config;

    public MigrateDatabaseUploader(OldDataUploader config) {
        this.config = config;
    }

    /**
     * Returns null when the file is absent or has no sessions. An empty file is deleted on the
     * spot.
     */
    private MigrateDatabaseHelper openOldDatabase() {
        Context context = config.getContext();
        // getDatabasePath only resolves the path; the exists check decides before anything is
        // opened.
        File databasePath = context.getDatabasePath("AnalyticsSdk.db");
        if (!databasePath.exists()) {
            return null;
        }

        MigrateDatabaseHelper helper = new MigrateDatabaseHelper(context);
        // 旧库没有会话记录时直接删除
        long sessNum = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "t_session");
        if (sessNum <= 0) {
            // As in uploadData, the connection is closed before deleteDatabase removes the file.
            helper.close();
            context.deleteDatabase("AnalyticsSdk.db");
            return null;
        }
        // The open helper goes back to the caller, which passes it on to buildUploadData and
        // uploadData.
        return helper;
    }

    /**
     * Returns null when upload is not possible right now: no INTERNET permission, networking
     * disabled in the config, or no network available.
     */
    private synchronized DataEntity buildUploadData(MigrateDatabaseHelper helper) {
        // The three checks run in order and the first one that fails ends the call. Because the
        // method is synchronized, only one thread per uploader builds from a helper at a time.
        if (!SystemUtils.isPermissionEnable(config.getContext(), Manifest.permission.INTERNET)) {
            return null;
        }
        if (!config.isNetworkEnabled()) {
            return null;
        }
        if (!DeviceUtil.NetworkUtil.isNetworkEnable(config.getContext())) {
            return null;
        }

        // Building is left to the helper, which gets the config for the entity's header fields.
        return helper.buildDataEntity(config);
    }

    /**
     * Sends the data once. The database is deleted only after a 200 response whose body is "T", or
     * on the third failed body.
     */
    private void uploadData(final DataEntity dataEntity, final MigrateDatabaseHelper helper) {
        OldDataUploader config = this.config;
        TeemoContext context = TeemoContext.instance();
        // The context is needed later for the storage manager and the delete, so nothing is sent
        // without it.
        if (context == null) {
            return;
        }
        String appKey = config.getAppKey();
        String appPwd = config.getAppPassword();
        // The version is narrowed to short, so a version whose low 16 bits are 0, such as 65536,
        // becomes 0 and aborts below.
        short appVersion = (short) config.getEncryptVersion();
        String publicKey = config.getRsaKey();

        // Any missing credential, or an encrypt version of 0, aborts the upload silently and keeps
        // the database.
        if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(appPwd)
                || TextUtils.isEmpty(publicKey)
                || appVersion == 0) {
            return;
        }

        // avroData stays null when toAvroBytes throws, so the null check below also covers the
        // exception, and the message is then logged twice.
        byte[] avroData = null;
        try {
            avroData = dataEntity.toAvroBytes();
        } catch (IOException e) {
            logMessage("Failed to process avro data.");
        }

        if (avroData == null) {
            logMessage("Failed to process avro data.");
            return;
        }

        // Encryption uses the app key, password, RSA public key and version checked above; a null
        // result ends the upload and keeps the database.
        byte[] finalData = DataSecurity.encrypt(appKey, appPwd, publicKey, appVersion, 9, avroData);

        if (finalData == null) {
            logMessage("Failed to process final data.");
            return;
        }

        String url = config.getUploadUrl();
        NetworkClient networkClient = config.getNetworkClient();
        if (networkClient == null) {
            logMessage("The networkClient is null please init the param");
            return;
        }
        // The post returns its response directly, so the reply is handled on the calling thread
        // before uploadOldData returns.
        NetworkClient.HttpResponse response = networkClient.post(url, finalData);
        int code = response.getHttpCode();
        // Responses other than 200 are ignored. The failure count does not change, so the next run
        // retries.
        switch (code) {
            case 200:
                byte[] res = response.getBody();
                if (res != null) {
                    // The body is decoded with the platform default charset and compared exactly
                    // with "T".
                    String result = new String(res);
                    logMessage("Post: http response code:" + code + " result:" + result);
                    // A new StorageManager is built for each result and reads the same private
                    // preferences as isUploadComplete.
                    StorageManager storageManager = createStorageManager();
                    boolean needRemove = false;
                    // TextUtils.equals handles null, but result cannot be null here because it is
                    // built from a non-null body.
                    if (TextUtils.equals("T", result)) {
                        needRemove = true;
                        markUploadComplete(storageManager);
                    } else {
                        // Any body other than T, including an empty one, counts as one failure
                        // toward the limit of three.
                        needRemove = recordUploadFailure(storageManager);
                    }

                    if (needRemove) {
                        // The helper is closed first so that deleteDatabase is not deleting a file
                        // that is still open.
                        helper.close();
                        // The delete goes through the TeemoContext's Android context and uses the
                        // same file name that openOldDatabase checked.
                        boolean dbDelete = context.getContext().deleteDatabase("AnalyticsSdk.db");
                        // Only a successful delete is logged; a failed one is not retried here.
                        if (dbDelete) {
                            logMessage("Delete database:" + "AnalyticsSdk.db");
                        }
                    }

                } else {
                    logMessage("Post: http response data is null. code:" + code);
                }
                break;
            default:
                break;
        }
    }

    /**
     * All messages use the MigrateDBUploader tag at debug level.
     */
    private static void logMessage(String message) {
        TeemoLog.d("MigrateDBUploader", message);
    }

    /**
     * True once the upload succeeded, was abandoned, or found no database.
     */
    public static boolean isUploadComplete(StorageManager prefsIO) {
        // Only the flag is read. The error count is not needed because recordUploadFailure sets
        // the flag itself on the third failure.
        SharedPreferences sp = prefsIO.getPrivatizedPrefs();
        return sp.getBoolean("OldDbUploadComplete", false);
    }

    /**
     * Each call builds a new StorageManager over the current TeemoContext instance.
     */
    private StorageManager createStorageManager() {
        TeemoContext context = TeemoContext.instance();
        return new StorageManager(context);
    }

    private void markUploadComplete(StorageManager storageManager) {
        SharedPreferences sp = storageManager.getPrivatizedPrefs();
        SharedPreferences.Editor editor = sp.edit();
        // apply changes the in-memory preferences at once and writes them to disk in the
        // background.
        editor.putBoolean("OldDbUploadComplete", true);
        editor.apply();
    }

    /**
     * Increments the stored failure count. At 3 or more it marks the upload complete and returns
     * true, so the caller deletes the database. For example, counts 1 and 2 return false, and 3
     * returns true.
     */
    private boolean recordUploadFailure(StorageManager storageManager) {
        SharedPreferences sp = storageManager.getPrivatizedPrefs();
        // A missing key counts as 0, so the first failure stores 1.
        int uploadErrorCount = sp.getInt("OldDbUploadErrorCount", 0);
        uploadErrorCount += 1;

        boolean abandonUpload = false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("OldDbUploadErrorCount", uploadErrorCount);
        if (uploadErrorCount >= 3) {
            abandonUpload = true;
            editor.putBoolean("OldDbUploadComplete", true);
        } else {
            // Writing false explicitly keeps the flag cleared while fewer than three failures have
            // been seen.
            editor.putBoolean("OldDbUploadComplete", false);
        }
        editor.apply();

        return abandonUpload;
    }

    /**
     * A missing or empty database counts as complete. A null DataEntity, for example when offline,
     * leaves the state unchanged so a later call can retry.
     */
    public void uploadOldData() {
        MigrateDatabaseHelper helper = openOldDatabase();
        if (helper == null) {
            logMessage("Don't upload old data, db is null.");
            StorageManager storageManager = createStorageManager();
            // openOldDatabase has already deleted an empty file, so only the flag is left to set.
            markUploadComplete(storageManager);
            return;
        }
        DataEntity entity = buildUploadData(helper);
        if (entity == null) {
            logMessage("Build DataEntity is null");
            return;
        }
        logMessage("Upload start");
        // The outcome is not returned; it exists only in the logs and the stored preferences.
        uploadData(entity, helper);
        logMessage("Upload end");
    }

}
