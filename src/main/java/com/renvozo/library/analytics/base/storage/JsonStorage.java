/*
 * Key-value store kept as an in-memory JSON object that mirrors a JSON file. startInitialization
 * loads the file into jsonWrapper and registers the store with the job engine's idle listeners.
 * Puts change only memory and set dirty. Each idle callback then writes the whole object back if
 * dirty, raising PREFS_VERSION by one. Reads and puts assume jsonWrapper is set, so they need a
 * prior load. The overlay methods copy filtered keys from another JSON object or store into this
 * one.
 */
package com.renvozo.library.analytics.base.storage;

import android.os.MessageQueue;

import com.renvozo.library.analytics.base.JsonFileStore;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonStorage implements Storage, Initializer, MessageQueue.IdleHandler {
    protected JsonFileStore jsonFile;
    protected JsonUtil.JsonIgnoreErrorWrapper jsonWrapper;
    /**
     * Set by every put and by every copied overlay key. It is cleared only after a successful file
     * write, so a failed write is retried on a later idle callback.
     */
    protected boolean dirty = false;

    JsonStorage(JsonFileStore jsonFile) {
        this.jsonFile = jsonFile;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return jsonWrapper.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return jsonWrapper.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return jsonWrapper.getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return jsonWrapper.getString(key, defValue);
    }

    @Override
    public long getVersion() {
        // Read from the same key that saveJson increments; it is 0 when the file held none.
        return jsonWrapper.getLong("PREFS_VERSION", 0);
    }

    @Override
    public boolean isInitialized() {
        return jsonWrapper != null;
    }

    @Override
    public Storage put(String key, int value) {
        jsonWrapper.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public Storage put(String key, long value) {
        jsonWrapper.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public Storage put(String key, String value) {
        jsonWrapper.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public Storage put(String key, boolean value) {
        jsonWrapper.put(key, value);
        dirty = true;
        return this;
    }

    /**
     * @see MessageQueue.IdleHandler
     */
    @Override
    public boolean queueIdle() {
        // 当数据不为脏数据的时候，不保存
        if (!dirty) {
            // Returning true keeps this handler registered in IdleHandler terms, so it runs at
            // each idle period but writes only after a change.
            return true;
        }
        saveJson();
        return true;
    }

    protected void loadJson() {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonFile.readString());
            BaseLog.i("JsonStorage", "Successful load json:" + jsonFile.getPath());
        } catch (IOException e) {
            BaseLog.e("JsonStorage", "Failed read json file:" + jsonFile.getPath());
        } catch (JSONException e) {
            BaseLog.e("JsonStorage", "Failed init json:" + jsonFile.getPath());
        } finally {
            // A missing, unreadable or malformed file leaves an empty object, so the store starts
            // empty and the next save replaces the file's content.
            if (json == null) {
                json = new JSONObject();
            }
        }
        // Assigning under the lock pairs with the check in startInitialization. Each call replaces
        // the whole in-memory state and drops unsaved puts.
        synchronized (this) {
            jsonWrapper = JsonUtil.with(json);
        }
    }


    /**
     * Reads the other store's live JSON object, so that store must already be loaded.
     */
    protected void overlayFromStorage(JsonStorage storage, boolean overlayPrefsVersion, boolean checkWhiteKeys) {
        overlayJson(storage.jsonWrapper.get(), overlayPrefsVersion, checkWhiteKeys);
    }

    /**
     * 重叠写Json键值，会对键值进行过滤，针对不同情况采取不同的过滤策略
     *
     * @param overlayJson           覆盖的Json
     * @param overlayPrefsVersion   是否覆盖 PREFS_VERSION
     * @param checkWhiteKeys        是否检查 WhiteKeys
     */
    protected void overlayJson(final JSONObject overlayJson,
                               final boolean overlayPrefsVersion,
                               final boolean checkWhiteKeys) {
        overlayJsonWithExclusions(overlayJson, overlayPrefsVersion, checkWhiteKeys, null);
    }

    /**
     * Copies key by key into this store's live object. Keys listed in extraWhiteKeys are skipped,
     * not forced in. Example: overlaying {"A":"x","B":" ","PREFS_VERSION":7} with both flags false
     * copies only A. B is blank, and the version is excluded.
     */
    protected void overlayJsonWithExclusions(final JSONObject overlayJson,
                                             final boolean overlayPrefsVersion,
                                             final boolean checkWhiteKeys,
                                             final Set<String> extraWhiteKeys) {
        Iterator<String> keyIterator = overlayJson.keys();
        String key;
        Object value;

        JSONObject targetJson = jsonWrapper.get();

        int errorCount = 0;
        while (keyIterator.hasNext()) {
            key = keyIterator.next();

            if (!overlayPrefsVersion && "PREFS_VERSION".equals(key)) {
                continue;
            }

            try {
                value = overlayJson.get(key);
                // A blank or whitespace-only string never overwrites an existing value.
                if (value instanceof String && ((String) value).trim().length() == 0) {
                    continue;
                }

                if (extraWhiteKeys != null && extraWhiteKeys.contains(key)) {
                    continue;
                }

                // Persistence.isShared returns false for every key, so with checkWhiteKeys set
                // every key except PREFS_VERSION is dropped here.
                if (checkWhiteKeys && !Persistence.isShared(key)) {
                    if (!"PREFS_VERSION".equals(key)) {
                        // case 1: 只加载支持后台读取的属性
                        continue;
                    }
                }
                targetJson.put(key, value);
                dirty = true;
            } catch (JSONException e) {
                // A key that fails is counted and logged, and the loop goes on with the remaining
                // keys.
                errorCount++;

                BaseLog.w("JsonStorage", "Failed put json on overlayJsonValue:" + key);
            }
        }
        BaseLog.i("JsonStorage", "OverlayJsonValue end!"
                + " errorCount:"
                + errorCount);
    }

    protected void saveJson() {
        JsonFileStore jsonFileStore = jsonFile;
        String data;


        // Example: with PREFS_VERSION 4 in memory, this save writes 5 to memory and then to the
        // file. If the write fails, the next attempt raises it again, to 6. This put goes straight
        // to the wrapper and does not touch dirty.
        JsonUtil.JsonIgnoreErrorWrapper saveJsonWrapper = jsonWrapper;

        // 修改本次保存的Version
        saveJsonWrapper.put("PREFS_VERSION", getVersion() + 1);

        JSONObject saveJson = saveJsonWrapper.get();

        data = saveJson.toString();

        BaseLog.i("JsonStorage", "value ->" + data);

        try {
            jsonFileStore.write((CharSequence) data);

            dirty = false;
            BaseLog.d("JsonStorage", "Successful save json:" + jsonFileStore.getPath());
        } catch (IOException e) {
            BaseLog.e("JsonStorage", "Failed save json:" + jsonFileStore.getPath());
        }

    }

    @Override
    public void startInitialization() {
        synchronized (this) {
            if (isInitialized()) {
                BaseLog.i("JsonStorage", "already init now!");
                return;
            }
        }

        loadJson();

        // Reached only on the first load, because an initialized store returns above, so the store
        // is not registered twice.
        DefaultJobEngine.scheduler().addOnEngineIdleListener(this);
    }
}
