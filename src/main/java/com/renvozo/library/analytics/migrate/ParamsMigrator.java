/*
 * Migrates, once, settings left by the older SDK: device identifiers from an XOR-encoded static
 * file on the SD card, the last upload time from the old per-app SharedPreferences or per-app data
 * file, and a first-launch flag. migrate is the entry point; the IS_MIGRATED_BEFORE_3 flag stops
 * every later call, and the IsMigrated preference skips the reading part. The readers return null
 * when there is no SD path, no file, or empty or unparsable content, and the steps treat null as
 * nothing to copy.
 */
package com.renvozo.library.analytics.migrate;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

final class ParamsMigrator {

    private static JsonUtil.JsonIgnoreErrorWrapper readStaticData() {
        final String file_path = ".analytics/static.data";
        String sdPath = Constants.Lazy.getSdCardDir();
        if (TextUtils.isEmpty(sdPath)) {
            return null;
        }
        File staticFile = new File(sdPath, file_path);
        if (!staticFile.exists()) {
            return null;
        }
        JSONObject json = readJsonFile(staticFile);
        if (json == null) {
            return null;
        }
        return JsonUtil.with(json);
    }

    private static JsonUtil.JsonIgnoreErrorWrapper readDataFile(String appKey) {
        String sdPath = Constants.Lazy.getSdCardDir();
        if (TextUtils.isEmpty(sdPath)) {
            return null;
        }
        // For app key "abc" the path is .analytics/abc.data under the SD directory.
        File dataFile = new File(sdPath, ".analytics/" + appKey + ".data");
        if (!dataFile.exists()) {
            return null;
        }
        JSONObject json = readJsonFile(dataFile);
        if (json == null) {
            return null;
        }
        return JsonUtil.with(json);
    }

    private static JSONObject readJsonFile(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read call; a zero length
            // returns null.
            int length = inputStream.available();
            if (length <= 0) {
                return null;
            }
            byte[] data = new byte[length];
            if (inputStream.read(data) != -1) {
                // Content is XOR-decoded in place before UTF-8 JSON parsing; any exception,
                // including bad JSON, is printed and null returned.
                data = xorBytes(data);
                if (data == null) {
                    return null;
                }
                String result = new String(data, "UTF-8");
                return new JSONObject(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(inputStream);
        }
        return null;
    }

    /**
     * -1 means not found; the old preferences win, the JSON argument (the per-app data file in
     * migrate) is consulted only when they are missing or lack the key, and a found time is stored
     * as LAST_TIME_LAUNCH_STARTED.
     */
    private static void migrateLastUploadTime(SharedPreferences oldDataUploaderPrefSp, JsonUtil.JsonIgnoreErrorWrapper staticDataJson, StorageManager storageManager) {
        long time = -1L;
        if (oldDataUploaderPrefSp != null) {
            time = oldDataUploaderPrefSp.getLong("last_upload_data_time", -1L);
        }
        if (time == -1L && staticDataJson != null) {
            time = staticDataJson.getLong("last_upload_data_time", -1L);
            if (time != -1L) {
                TeemoLog.d("ParamsMigrationHelper", "Migrated SP lastUploadTimeWithOldSD[%s]", time);
            }
        } else if (time != -1L) {
            TeemoLog.d("ParamsMigrationHelper", "Migrated SP lastUploadTimeWithOldSP[%s]", time);
        }
        if (time != -1L) {
            storageManager.put(Persistence.LAST_TIME_LAUNCH_STARTED, time);
        }
    }

    private static void migrateDeviceParams(JsonUtil.JsonIgnoreErrorWrapper staticDataJson, StorageManager storageManager) {
        if (staticDataJson == null) {
            return;
        }
        // Each identifier is stored even when its key is absent, so a missing key writes null into
        // that slot.
        String imei = staticDataJson.getString("static_imei", null);
        storageManager.put(Persistence.O_IMEI, imei);
        String iccId = staticDataJson.getString("static_iccid", null);
        storageManager.put(Persistence.O_ICC_ID, iccId);
        String androidId = staticDataJson.getString("static_android_id", null);
        storageManager.put(Persistence.O_ANDROID_ID, androidId);
        String ads = staticDataJson.getString("static_advertising_id", null);
        storageManager.put(Persistence.O_ADS, ads);
        TeemoLog.d("ParamsMigrationHelper", "Migrated Params imei[%s] iccid[%s] androidId[%s] ads[%s]", imei, iccId, androidId, ads);
    }

    static void migrate(TeemoContext teemoContext) {
        StorageManager storageManager = teemoContext.getStorageManager();
        boolean isProtected = storageManager.get(Persistence.IS_MIGRATED_BEFORE_3);
        // 已迁移过则不再迁移
        if (isProtected) {
            return;
        }
        SharedPreferences prefsSp = storageManager.getPrivatizedPrefs();
        // When IsMigrated is already true the reading is skipped, but the flag below is still set.
        boolean isMigrated = prefsSp.getBoolean("IsMigrated", false);
        if (!isMigrated) {
            TeemoLog.d("ParamsMigrationHelper", "Migrated SP Start");
            SharedPreferences.Editor editor = prefsSp.edit();
            JsonUtil.JsonIgnoreErrorWrapper staticDataJson = readStaticData();
            if (staticDataJson != null) {
                migrateDeviceParams(staticDataJson, storageManager);
            }
            // Null when the old per-app preferences file does not exist.
            SharedPreferences oldDataUploaderPrefSp = Constants.Lazy.getSharedPreferencesIfExists(teemoContext.getContext(), teemoContext.getAppKey());
            migrateLastUploadTime(oldDataUploaderPrefSp, readDataFile(teemoContext.getAppKey()), storageManager);
            if (oldDataUploaderPrefSp != null) {
                // 旧SP已存在，这里设置为非首次安装
                editor.putBoolean("ApkFirstLaunch", false).apply();
                TeemoLog.d("ParamsMigrationHelper", "Migrated SP STORE_LAUNCH_APK_FIRST is False[OldSP is Exists]");
            }
        }
        // Set whether or not anything was found, so absent old files are not looked for again.
        storageManager.put(Persistence.IS_MIGRATED_BEFORE_3, true);
    }

    /**
     * .analytics 文件以 4 字节为一个单元，按小端与固定 key 异或得到密文；
     * 尾部不足 4 字节的部分与 key 的高位字节异或。
     *
     * @param bytes 未异或过的密文字节数组
     * @return 异或后的明文字节数组
     */

    static byte[] xorBytes(byte[] bytes) {
        int length = bytes.length;
        int element = 4;
        int ruleBlockByteLen = element;
        final int ruleElement = 8;// 一个 int 32 位；1 字节 8 位
        // Example: 10 bytes give two full 4-byte blocks and a remainder of 2.
        int dataBlockCount = length / ruleBlockByteLen;
        int dataRemain = length % ruleBlockByteLen;

        byte[] byteArray = new byte[ruleBlockByteLen];
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);
        // Little-endian, so byte 0 of each block meets the key's lowest byte; XOR is its own
        // inverse, so the same routine encodes and decodes.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        for (int i = 0; i < dataBlockCount; i++) {
            byteBuffer.mark();
            byteBuffer.put(bytes, i * ruleBlockByteLen, ruleBlockByteLen);
            // mark at position 0 and reset back to it let the block just written be read as an
            // int; clear below restores position 0 for the next block.
            byteBuffer.reset();
            int data = byteBuffer.getInt();
            int value = data ^ STATIC_XOR;

            byteBuffer.reset();
            byteBuffer.putInt(value);
            // The result overwrites the input array, which is changed in place and returned.
            System.arraycopy(byteBuffer.array(), 0, bytes, i * ruleBlockByteLen, ruleBlockByteLen);
            byteBuffer.clear();
        }

        if (dataRemain > 0) {
            int offset = dataBlockCount * ruleBlockByteLen;

            byteBuffer.clear();
            byteBuffer.mark();
            byteBuffer.put(bytes, offset, dataRemain);
            byteBuffer.reset();
            if (1 == dataRemain) {
                int srcValue = byteBuffer.get();
                // Sign extension from get() does not matter, since only the low 8 bits go back;
                // the lone tail byte meets the key's top byte (shift 24).
                int value = srcValue ^ (STATIC_XOR >> 3 * ruleElement);

                byteBuffer.reset();
                byteBuffer.put((byte) value);
            } else if (2 == dataRemain) {
                // Two tail bytes are read as a little-endian short and XORed with key >> 16, the
                // key's upper two bytes.
                int srcValue = byteBuffer.getShort();
                int value = srcValue ^ (STATIC_XOR >> 2 * ruleElement);

                byteBuffer.reset();
                byteBuffer.putShort((short) value);
            } else if (3 == dataRemain) {
                // The first two bytes follow the two-byte case and the third is XORed with the
                // key's top byte, as in the one-byte case.
                int srcValue1 = byteBuffer.getShort();
                int srcValue2 = byteBuffer.get();

                int value1 = srcValue1 ^ (STATIC_XOR >> 2 * ruleElement);
                byteBuffer.reset();
                byteBuffer.putShort((short) value1);

                int value2 = srcValue2 ^ (STATIC_XOR >> 3 * ruleElement);
                byteBuffer.put((byte) value2);
            }
            // Only the dataRemain tail bytes are copied back into the input.
            System.arraycopy(byteBuffer.array(), 0, bytes, offset, dataRemain);
            byteBuffer.clear();
        }
        return bytes;
    }

    private static final int STATIC_XOR = 0x3ab9347c;
}
