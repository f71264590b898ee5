/*
 * Backs a store with a JSON file for processes other than the main one, and treats that store as
 * read-only. Each put overload ignores its arguments and returns this. The constructor registers
 * the instance as a listener on its own file, so a change to the file triggers loadJson and the
 * in-memory data follows the file's contents.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.JsonFileStore;
import com.renvozo.library.analytics.base.logging.BaseLog;

class SubProcessStorage extends JsonStorage implements Storage, JsonFileStore.FileChangeListener {
    SubProcessStorage(JsonFileStore jsonFile) {
        super(jsonFile);
        this.jsonFile.addFileChangeListener(this);
    }

    @Override
    public Storage put(String key, String value) {
        return this;
    }

    @Override
    public Storage put(String key, int value) {
        return this;
    }

    @Override
    public Storage put(String key, long value) {
        return this;
    }

    @Override
    public Storage put(String key, boolean value) {
        return this;
    }

    @Override
    public void onFileChanged(JsonFileStore store) {
        BaseLog.i("SubProcessStorage", "Start reload on file changed:" + store.getFile());
        // Reloads the whole file rather than merging changes.
        loadJson();
    }
}
