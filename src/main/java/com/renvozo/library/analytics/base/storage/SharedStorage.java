/*
 * Deprecated JSON store built with no file. While jsonFile is null, reads return the caller's
 * default, puts are ignored and return this, getVersion returns -1, isInitialized reports true and
 * startInitialization does nothing. When a file is present, every call falls through to
 * JsonStorage. As a file-change listener, it reloads the whole JSON object from the file,
 * replacing unsaved puts, then passes the same file on to its own listener when one is set.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.JsonFileStore;
import com.renvozo.library.analytics.base.logging.BaseLog;

/**
 * 基于共享文件的存储，文件不存在时读写直接返回默认值
 */
@Deprecated
class SharedStorage extends JsonStorage implements Storage, JsonFileStore.FileChangeListener {
    private JsonFileStore.FileChangeListener listener;

    protected SharedStorage() {
        super(null);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return jsonFile != null ? super.getBoolean(key, defValue) : defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        return jsonFile != null ? super.getInt(key, defValue) : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        return jsonFile != null ? super.getLong(key, defValue) : defValue;
    }

    @Override
    public String getString(String key, String defValue) {
        return jsonFile != null ? super.getString(key, defValue) : defValue;
    }

    @Override
    public long getVersion() {
        return jsonFile == null ? -1 : super.getVersion();
    }

    @Override
    public boolean isInitialized() {
        return jsonFile == null || super.isInitialized();
    }

    @Override
    public void onFileChanged(JsonFileStore changedFile) {
        BaseLog.i("SharedStorage", "Start reload on file changed:" + changedFile.getPath());
        loadJson();

        // Copied into a local so the null check and the call use the same value even if the field
        // changes meanwhile.
        JsonFileStore.FileChangeListener listener = this.listener;
        if (listener != null) {
            listener.onFileChanged(changedFile);
        }
    }

    @Override
    public Storage put(String key, int value) {
        return jsonFile != null ? super.put(key, value) : this;
    }

    @Override
    public Storage put(String key, long value) {
        return jsonFile != null ? super.put(key, value) : this;
    }

    @Override
    public Storage put(String key, String value) {
        return jsonFile != null ? super.put(key, value) : this;
    }

    @Override
    public Storage put(String key, boolean value) {
        return jsonFile != null ? super.put(key, value) : this;
    }

    @Override
    public void startInitialization() {
        if (jsonFile != null) {
            super.startInitialization();
        }
    }
}
