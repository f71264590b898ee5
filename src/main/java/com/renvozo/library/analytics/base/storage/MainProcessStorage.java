/*
 * Main-process JSON store that, after each save, overlays its backup file with the main file
 * through JsonFileStore.overlay. The backup step runs after the primary write whether or not that
 * write succeeded, and its own IOException is only logged. Initialization is the base class's,
 * unchanged.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.JsonFileStore;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.IOException;

/**
 * 用于主进程专用的存储，可写入文件
 * 可将主进程数据对本地进行写入
 */
class MainProcessStorage extends JsonStorage implements Storage {
    private final JsonFileStore backupFile;

    MainProcessStorage(JsonFileStore jsonFile, JsonFileStore backupFile) {
        super(jsonFile);
        this.backupFile = backupFile;
    }

    @Override
    protected void saveJson() {
        // case 1: 主进程数据直接保存至文件
        super.saveJson();

        // case 2: 在备份文件中备份数据
        if (backupFile != null) {
            try {
                backupFile.overlay(jsonFile);
            } catch (IOException ex) {
                BaseLog.e("MainProcessStorage", "Failed overlay to backup file:" + backupFile.getPath());
            }
        }
    }

    @Override
    public void startInitialization() {
        super.startInitialization();
    }
}
