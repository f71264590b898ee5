/*
 * Typed key/value contract that is also an Initializer: each getter takes a default value per
 * call, and every put returns a Storage, so several writes can be chained in one expression.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.job.Initializer;

/**
 * Key/value store of the JsonStorage family.
 */
public interface Storage extends Initializer {
    String getString(String key, String defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    boolean getBoolean(String key, boolean defValue);

    Storage put(String key, String value);

    Storage put(String key, int value);

    Storage put(String key, long value);

    Storage put(String key, boolean value);

    long getVersion();

}
