/*
 * Uploads analytics rows left in a legacy database file named AnalyticsSdk.db, then deletes that
 * file once the upload succeeds or has failed often enough. upload is the entry point:
 * getDatabaseHelper decides whether there is anything to send, buildDataEntity checks permissions
 * and network before querying the rows, and startUpload serializes, secures and posts them. A
 * completion flag and a failure counter in the private shared preferences from StorageManager
 * record progress across runs, and getOldDataUploadCompleteFlag lets other code read that flag.
 */
package com.renvozo.library.analytics.migrate.data.uploader;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.renvozo.library.analytics.migrate.context.AnalyticsContext;
import com.renvozo.library.analytics.migrate.data.security.AnalyticsDataSecurity;
import com.renvozo.library.analytics.migrate.data.storage.database.DatabaseHelper;
import com.renvozo.library.analytics.migrate.entity.UploadAnalyticsDataEntity;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;
import com.renvozo.library.analytics.sdk.utils.SystemUtils;

import java.io.File;
import java.io.IOException;

/**
 * 迁移DB数据上传器
 */
public class AnalyticsDataUploader {

    public static final String TAG = "MigrateDBUploader";

    private AnalyticsContext mAnalyticsContext;
    /**
     * Number of non-"T" answers from the server after which the legacy data is given up and
     * deleted.
     */
    private static final int MAX_UPLOAD_COUNT = 3;

    private static final String KEY_OLD_DATA_UPDATE_COMPLETE = "OldDbUploadComplete";
    private static final String KEY_OLD_DATA_UPDATE_COUNT = "OldDbUploadErrorCount";

    public AnalyticsDataUploader(AnalyticsContext analyticsContext) {
        this.mAnalyticsContext = analyticsContext;
    }

    public void upload() {
        DatabaseHelper databaseHelper = getDatabaseHelper();

        if (databaseHelper == null) {
            //没有老版本数据,标记为上传完成
            log("Don't upload old data, db is null.");
            // Marking complete here treats a missing or empty legacy database the same as a
            // finished upload.
            StorageManager storageManager = getStorageManager();
            updateOldDataUploadComplete(storageManager);
            return;
        }

        UploadAnalyticsDataEntity dataEntity = buildDataEntity(databaseHelper);

        // A null entity means a missing permission, no network or a null result from the query;
        // nothing is marked, so a later call can try again.
        if (dataEntity == null) {
            log("Build DataEntity is null");
            return;
        }

        log("Upload start");
        startUpload(dataEntity, databaseHelper);
        log("Upload end");
    }

    private DatabaseHelper getDatabaseHelper() {
        Context context = mAnalyticsContext.getAppContext();

        File dbFile = context.getDatabasePath("AnalyticsSdk.db");

        if (!dbFile.exists()) {
            //老版本db文件不存在
            return null;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        //session表为空时删除老版本db
        long sessionNumbers = DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), "t_session");

        // An empty t_session table counts as no data: the helper is closed, the file deleted and
        // null returned, so upload marks completion.
        if (sessionNumbers <= 0L) {
            databaseHelper.close();
            context.deleteDatabase("AnalyticsSdk.db");
            return null;
        }

        return databaseHelper;
    }

    /**
     * Returns null at the first failed check, in this order: the INTERNET permission granted to
     * the app, the context's network permission switch, then current connectivity; the database is
     * queried only when all three pass.
     */
    private synchronized UploadAnalyticsDataEntity buildDataEntity(DatabaseHelper databaseHelper) {
        if (!SystemUtils.isPermissionEnable(mAnalyticsContext.getAppContext(), Manifest.permission.INTERNET)) {
            return null;
        }

        if (!mAnalyticsContext.isNetworkPermissionOn()) {
            return null;
        }

        if (!DeviceUtil.NetworkUtil.isNetworkEnable(mAnalyticsContext.getAppContext())) {
            return null;
        }

        return databaseHelper.queryUploadLogEntity(mAnalyticsContext);
    }

    private void startUpload(UploadAnalyticsDataEntity uploadDataEntity
            , DatabaseHelper databaseHelper) {
        AnalyticsContext analyticsContext = mAnalyticsContext;
        TeemoContext teemoContext = TeemoContext.instance();

        if (teemoContext == null) {
            return;
        }

        String appKey = analyticsContext.getAppKey();
        String passWord = analyticsContext.getPassword();
        short encryptVersion = (short) analyticsContext.getEncryptVersion();
        String rsaKeyVersion = analyticsContext.getRsaKey();

        // Every credential must be present and the encrypt version nonzero; otherwise nothing is
        // sent and no counter changes.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(passWord) || TextUtils.isEmpty(rsaKeyVersion) ||
                encryptVersion == 0) {
            return;
        }

        byte[] data = null;

        try {
            data = uploadDataEntity.toAvroBytes();
        } catch (IOException e) {
            log("Failed to process avro data.");
        }

        if (data == null) {
            log("Failed to process avro data.");
            return;
        }

        // The Avro bytes are replaced by the output of processAnalyticsData, which receives the
        // credentials from the context; a null result stops the upload.
        data = AnalyticsDataSecurity.processAnalyticsData(appKey, passWord, rsaKeyVersion,
                encryptVersion,
                9, data);

        if (data == null) {
            log("Failed to process final data.");
            return;
        }

        final String uploadUrl = analyticsContext.getUploadDataUrl();
        NetworkClient httpClient = analyticsContext.getNetworkClient();

        if (httpClient == null) {
            log("The networkClient is null please init the param");
            return;
        }

        // Only an HTTP 200 with a body changes state; any other code leaves the flag, the counter
        // and the database as they were.
        final NetworkClient.HttpResponse response = httpClient.post(uploadUrl, data);
        final int code = response.getHttpCode();

        if (code == 200) {
            //http 响应成功
            byte[] resultData = response.getBody();

            if (resultData == null) {
                log("Post: http response data is null. code:" + code);
                return;
            }

            String result = new String(resultData);
            log("Post: http response code:" + code + " result:" + result);
            StorageManager storageManager = getStorageManager();
            boolean shouldDelete = false;

            // A body of exactly "T" means success: completion is recorded and the database is
            // deleted at once. Any other body counts as one failure.
            if (TextUtils.equals("T", result)) {
                shouldDelete = true;
                updateOldDataUploadComplete(storageManager);
            } else {
                shouldDelete = updateOldDataUploadCount(storageManager);
            }

            if (shouldDelete) {
                databaseHelper.close();

                // Deletion goes through the TeemoContext's Context, not the AnalyticsContext app
                // context used to locate the file.
                if (teemoContext.getContext().deleteDatabase("AnalyticsSdk.db")) {
                    log("Delete database:AnalyticsSdk.db");
                }
            }
        }
    }

    private StorageManager getStorageManager() {
        TeemoContext teemoContext = TeemoContext.instance();
        StorageManager storageManager = new StorageManager(teemoContext);
        return storageManager;
    }

    /**
     * Increments the stored failure count and returns true once it reaches MAX_UPLOAD_COUNT.
     * Starting with no stored value, the first and second failures store 1 and 2 with the flag
     * false; the third stores 3, sets the flag true and returns true, so the caller deletes the
     * database.
     */
    private boolean updateOldDataUploadCount(StorageManager storageManager) {
        SharedPreferences sharedPreferences = storageManager.getPrivatizedPrefs();
        boolean needRemove = false;

        int uploadCount = sharedPreferences.getInt(KEY_OLD_DATA_UPDATE_COUNT, 0);
        uploadCount++;

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (uploadCount >= MAX_UPLOAD_COUNT) {
            needRemove = true;
            editor.putInt(KEY_OLD_DATA_UPDATE_COUNT, uploadCount);
            editor.putBoolean(KEY_OLD_DATA_UPDATE_COMPLETE, true);
        } else {
            editor.putInt(KEY_OLD_DATA_UPDATE_COUNT, uploadCount);
            editor.putBoolean(KEY_OLD_DATA_UPDATE_COMPLETE, false);
        }

        editor.apply();
        return needRemove;
    }

    /**
     * 老版本数据已上传完毕
     */
    private void updateOldDataUploadComplete(StorageManager storageManager) {
        SharedPreferences.Editor editor = storageManager.getPrivatizedPrefs().edit();
        editor.putBoolean(KEY_OLD_DATA_UPDATE_COMPLETE, true);
        editor.apply();
    }

    /**
     * Reads the flag written during upload; returns false when it was never written.
     */
    public static boolean getOldDataUploadCompleteFlag(StorageManager storageManager) {
        SharedPreferences sharedPreferences = storageManager.getPrivatizedPrefs();
        return sharedPreferences.getBoolean(KEY_OLD_DATA_UPDATE_COMPLETE, false);
    }

    private static void log(String msg) {
        TeemoLog.d(TAG, msg);
    }
}
