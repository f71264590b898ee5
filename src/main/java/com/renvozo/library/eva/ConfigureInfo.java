/*
 * AppConfig that layers values parsed from a file over another AppConfig, which may be null. Each
 * getter checks its own map first and delegates to the wrapped config when the typed key is
 * missing. The wrapped config applies its own default, so the caller's default is returned only
 * when neither config has the value. getItems merges both sets, with local entries replacing
 * wrapped ones of the same type and key.
 */
package com.renvozo.library.eva;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

class ConfigureInfo extends AbsAppConfig {
    private final Map<String, Object> mMap;
    private final String mChannel;
    private final AppConfig mAppConfig;

    ConfigureInfo(Map<String, Object> values, AppConfig appConfig) {
        mMap = values;
        mChannel = (String) values.get(Eva.CHANNEL_NAME_KEY);
        mAppConfig = appConfig;
    }

    @Override
    public String getChannel() {
        // The channel comes from the local map's channel key first, then from the wrapped config,
        // and otherwise is null.
        return mChannel != null ? mChannel : mAppConfig != null ? mAppConfig.getChannel() : null;
    }

    @Override
    public String getString(String id) {
        String value = getValue(Item.TYPE_STRING, id, null);
        if(value == null && mAppConfig != null) {
            value = mAppConfig.getString(id);
        }
        return value;
    }

    @Override
    public int getInt(String id, int defValue) {
        Integer value = getValue(Item.TYPE_INTEGER, id, null);
        if(value == null && mAppConfig != null) {
            // Example: the local map and the wrapped config both lack the entry, so getInt(id, 5)
            // gets 5 back from the wrapped call, which is never null here.
            value = mAppConfig.getInt(id, defValue);
        }
        return value != null ? value : defValue;
    }

    @Override
    public boolean getBoolean(String id, boolean defValue) {
        Boolean value = getValue(Item.TYPE_BOOL, id, null);
        if(value == null && mAppConfig != null) {
            value = mAppConfig.getBoolean(id, defValue);
        }
        return value != null ? value : defValue;
    }

    @Override
    public int getColor(String id, int defValue) {
        Integer value = getValue(Item.TYPE_COLOR, id, null);
        if(value == null && mAppConfig != null) {
            value = mAppConfig.getColor(id, defValue);
        }
        return value != null ? value : defValue;
    }

    @Override
    public String[] getStringArray(String id) {
        // String and array lookups take no default, so null means neither source holds the entry.
        String[] value = getValue(Item.TYPE_STRING_ARRAY, id, null);
        if(value == null && mAppConfig != null) {
            value = mAppConfig.getStringArray(id);
        }
        return value;
    }

    @Override
    public int[] getIntArray(String id) {
        int[] value = getValue(Item.TYPE_INTEGER_ARRAY, id, null);
        if(value == null && mAppConfig != null) {
            value = mAppConfig.getIntArray(id);
        }
        return value;
    }

    @Override
    public float getDimension(String id, float defValue, DisplayMetrics metrics) {
        Integer value = getValue(Item.TYPE_DIMENSION, id, null);
        if(value == null && mAppConfig != null) {
            // Returns the delegated result at once, because the wrapped config does its own unit
            // conversion with the same metrics.
            return mAppConfig.getDimension(id, defValue, metrics);
        }
        return value != null ? TypedValue.complexToDimension(value, metrics) : defValue;
    }

    @Override
    public int getDimensionPixelOffset(String id, int defValue, DisplayMetrics metrics) {
        Integer value = getValue(Item.TYPE_DIMENSION, id, null);
        if(value == null && mAppConfig != null) {
            return mAppConfig.getDimensionPixelOffset(id, defValue, metrics);
        }
        return value != null ? TypedValue.complexToDimensionPixelOffset(value, metrics) : defValue;
    }

    @Override
    public int getDimensionPixelSize(String id, int defValue, DisplayMetrics metrics) {
        Integer value = getValue(Item.TYPE_DIMENSION, id, null);
        if(value == null && mAppConfig != null) {
            return mAppConfig.getDimensionPixelSize(id, defValue, metrics);
        }
        return value != null ? TypedValue.complexToDimensionPixelSize(value, metrics) : defValue;
    }

    @Override
    public float getFraction(String id, int base, int pbase, float defValue) {
        Integer value = getValue(Item.TYPE_FRACTION, id, null);
        if(value == null && mAppConfig != null) {
            return mAppConfig.getFraction(id, base, pbase, defValue);
        }
        return value != null ? TypedValue.complexToFraction(value, base, pbase) : defValue;
    }

    @Override
    public Collection<Item> getItems() {
        // Keyed by type followed by key, e.g. dimenpadding for a dimen named padding.
        Map<String, Item> map = new LinkedHashMap<>();
        if(mAppConfig != null) {
            mergeItems(map, mAppConfig.getItems());
        }
        // Local items are merged last, so they replace wrapped ones with the same key, and they
        // are marked as not coming from the channel. A replaced entry keeps the position of the
        // wrapped one, because LinkedHashMap keeps the original insertion order when a key is put
        // again.
        mergeItems(map, super.getItems(mMap, false));
        return map.values();
    }

    private void mergeItems(Map<String, Item> map, Collection<Item> collection) {
        for (Item item : collection) {
            map.put(item.getType() + item.getKey(), item);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(String type, String key, T def) {
        // Same lookup as in ChannelAppConfig, but over this instance's own map only.
        T value = (T) mMap.get(ResourcesParser.buildTypedName(type, key));
        return value != null ? value : def;
    }
}
