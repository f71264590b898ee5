/*
 * Stores typed preference values in named MMKV tables, adding a type suffix to each key so that
 * getAll can return values with their types. Every public accessor first opens the table through
 * initMMKV. initMMKV sets up MMKV once per process and, on a table's first open, moves its
 * SharedPreferences entries into it. A "migrate" boolean flag kept inside each table records that
 * this move has run, so later opens skip it.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SPHelper
{
    /**
     * getAll and clear recognise only these five suffixes, so a value stored under any other
     * suffix is neither returned by getAll nor removed by clear.
     */
    private static final String STRING_SUFFIX = "@string";
    private static final String INT_SUFFIX = "@int";
    private static final String FLOAT_SUFFIX = "@float";
    private static final String LONG_SUFFIX = "@long";
    private static final String BOOLEAN_SUFFIX = "@boolean";

    private static MMKV initMMKV(final Context context, String name, boolean copy) {
        // An empty root directory means MMKV is not yet initialised in this process, so initialize
        // runs only on the first call and later calls reuse that setup.
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            MMKV.initialize(context, new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    // If the plain system loader throws an Exception or UnsatisfiedLinkError,
                    // ReLinker retries loading the native library.
                    try {
                        System.loadLibrary(libName);
                    } catch (Exception | UnsatisfiedLinkError e) {
                        ReLinker.loadLibrary(context, libName);
                    }
                }
            });
        }
        MMKV mmKV = MMKV.mmkvWithID(name);
        // The flag defaults to true when absent, so a table without it, such as a new one, counts
        // as not migrated. The flag is then set to false whether or not copy asked for an import,
        // so a first open with copy false skips the import for good.
        if (mmKV!= null && mmKV.getBoolean("migrate" + BOOLEAN_SUFFIX, true)) {
            if (copy) {
                SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                importFromSharedPreferences(mmKV, sp);
            }
            mmKV.putBoolean("migrate" + BOOLEAN_SUFFIX, false).apply();
        }
        return mmKV;
    }

    /**
     * Copies each boolean, int, long, float and string entry into MMKV under its key plus the
     * matching suffix and removes it from SharedPreferences; a key "token" holding "abc" becomes
     * "token@string". Entries with a null key or value, or of other types such as string sets,
     * stay in SharedPreferences. Returns the number of entries read, or 0 when there are none.
     */
    public static int importFromSharedPreferences(MMKV mmKV, SharedPreferences sp) {
        Map<String, ?> oldMap = sp.getAll();
        if (oldMap != null && oldMap.size() > 0) {
            Iterator<? extends Map.Entry<String, ?>> iterator = oldMap.entrySet().iterator();
            SharedPreferences.Editor editor = sp.edit();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> next = iterator.next();
                String key = next.getKey();
                Object value = next.getValue();
                if (key == null || value == null) {
                    continue;
                }
                if (value instanceof Boolean) {
                    mmKV.putBoolean(key + BOOLEAN_SUFFIX, (Boolean) value);
                    editor.remove(key);
                } else if (value instanceof Integer) {
                    mmKV.putInt(key + INT_SUFFIX, (Integer) value);
                    editor.remove(key);
                } else if (value instanceof Long) {
                    mmKV.putLong(key + LONG_SUFFIX, (Long) value);
                    editor.remove(key);
                } else if (value instanceof Float) {
                    mmKV.putFloat(key + FLOAT_SUFFIX, (Float) value);
                    editor.remove(key);
                } else if (value instanceof String) {
                    mmKV.putString(key + STRING_SUFFIX, (String) value);
                    editor.remove(key);
                }
            }
            // All removals are applied together, asynchronously, once the loop ends.
            editor.apply();
            return oldMap.size();
        }
        return 0;
    }


    public static void putString(Context mContext, String table, String key, String value)
    {
        // Every accessor opens its table with copy true, so whichever accessor touches a table
        // first triggers the one-time import.
        MMKV mKV = initMMKV(mContext, table, true);
        if (mKV != null) {
            mKV.putString(key + STRING_SUFFIX, value).apply();
        }
    }

    public static String getString(Context mContext, String table, String key, String defaultValue)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        if (mKV != null) {
            // Only key plus "@string" is read, so a value written by putInt under the same key is
            // not seen here and defaultValue is returned.
            return mKV.getString(key + STRING_SUFFIX, defaultValue);
        }
        return defaultValue;
    }

    public static void putBoolean(Context mContext, String table, String key, boolean value)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        if (mKV != null) {
            mKV.putBoolean(key + BOOLEAN_SUFFIX, value).apply();
        }
    }

    public static boolean getBoolean(Context mContext, String table, String key, boolean defaultValue)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        if (mKV != null) {
            return mKV.getBoolean(key + BOOLEAN_SUFFIX, defaultValue);
        }
        return defaultValue;
    }

    public static void putInt(Context mContext, String table, String key, int value)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        if (mKV != null) {
            mKV.putInt(key + INT_SUFFIX, value).apply();
        }
    }

    public static int getInt(Context mContext, String table, String key, int defaultValue)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        if (mKV != null) {
            return mKV.getInt(key + INT_SUFFIX, defaultValue);
        }
        return defaultValue;
    }

    public static void putLong(Context mContext, String table, String key, long value)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        if (mKV != null) {
            mKV.putLong(key + LONG_SUFFIX, value).apply();
        }
    }

    public static long getLong(Context mContext, String table, String key, long defaultValue)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        if (mKV != null) {
            return mKV.getLong(key + LONG_SUFFIX, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Rebuilds a plain map by cutting each key at its last "@": "count@int" becomes "count" with
     * an Integer value, and "a@b@string" becomes "a@b". The migrate flag and keys with no known
     * suffix are skipped. If two typed entries share a base key, the one that comes later in
     * allKeys replaces the earlier one.
     */
    public static Map<String, ?> getAll(Context mContext, String table)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        HashMap<String, Object> map = new HashMap<>(1);
        if (mKV != null) {
            String[] allKeys = mKV.allKeys();
            if (allKeys != null && allKeys.length != 0) {
                for (String key : allKeys) {
                    if (key.endsWith(STRING_SUFFIX)) {
                        map.put(key.substring(0, key.lastIndexOf("@")), mKV.getString(key, null));
                    } else if (key.endsWith(INT_SUFFIX)) {
                        map.put(key.substring(0, key.lastIndexOf("@")), mKV.getInt(key, 0));
                    } else if (key.endsWith(FLOAT_SUFFIX)) {
                        map.put(key.substring(0, key.lastIndexOf("@")), mKV.getFloat(key, 0));
                    } else if (key.endsWith(LONG_SUFFIX)) {
                        map.put(key.substring(0, key.lastIndexOf("@")), mKV.getLong(key, 0));
                    } else if (key.endsWith(BOOLEAN_SUFFIX) && !key.equals("migrate" + BOOLEAN_SUFFIX)) {
                        map.put(key.substring(0, key.lastIndexOf("@")), mKV.getBoolean(key, false));
                    }
                }
            }
        }
        return map;
    }

    public static void clear(Context mContext, String table, String key)
    {
        MMKV mKV = initMMKV(mContext, table, true);
        // Values are stored under the key plus a type suffix, so each typed entry is removed.
        for (String suffix : new String[]{STRING_SUFFIX, INT_SUFFIX, FLOAT_SUFFIX, LONG_SUFFIX, BOOLEAN_SUFFIX}) {
            if (mKV != null && mKV.contains(key + suffix)) {
                mKV.remove(key + suffix).apply();
            }
        }
    }

    /**
     * Opens with copy false so that SharedPreferences data is not imported just before the wipe.
     */
    public static void clearAll(Context mContext, String table)
    {
        MMKV mKV = initMMKV(mContext, table, false);
        if (mKV != null) {
            mKV.clearAll();
            // clearAll also erases the migrate flag; writing it back as false stops the next open
            // with copy true from importing SharedPreferences entries into the emptied table.
            mKV.putBoolean("migrate" + BOOLEAN_SUFFIX, false).apply();
        }
    }
}
