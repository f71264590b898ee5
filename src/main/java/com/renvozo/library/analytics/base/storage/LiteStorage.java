/*
 * JSON store whose reads return the caller's default, and whose puts do nothing, until the JSON
 * has been loaded. Its startInitialization only loads the file: it skips the already-initialized
 * check and never registers for idle saves. Data therefore reaches the file only through
 * syncSaveDataToFile. Calling startInitialization again reloads the file and drops unsaved puts.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.JsonFileStore;

/**
 * 未初始化时拒绝读写的存储
 */
public class LiteStorage extends JsonStorage {

    public LiteStorage(JsonFileStore jsonFile) {
        super(jsonFile);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return isInitialized() ? super.getBoolean(key, defValue) : defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        return isInitialized() ? super.getInt(key, defValue) : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        return isInitialized() ? super.getLong(key, defValue) : defValue;
    }

    @Override
    public String getString(String key, String defValue) {
        return isInitialized() ? super.getString(key, defValue) : defValue;
    }

    @Override
    public boolean isInitialized() {
        return super.isInitialized();
    }

    @Override
    public Storage put(String key, int value) {
        return isInitialized() ? super.put(key, value) : this;
    }

    @Override
    public Storage put(String key, long value) {
        return isInitialized() ? super.put(key, value) : this;
    }

    @Override
    public Storage put(String key, String value) {
        return isInitialized() ? super.put(key, value) : this;
    }

    @Override
    public Storage put(String key, boolean value) {
        return isInitialized() ? super.put(key, value) : this;
    }

    @Override
    public void startInitialization() {
        loadJson();
    }

    public void syncSaveDataToFile() {
        // Writes on the calling thread, and only if a put or overlay changed something since the
        // last successful save.
        if (!dirty) {
            return;
        }
        saveJson();
    }
}
