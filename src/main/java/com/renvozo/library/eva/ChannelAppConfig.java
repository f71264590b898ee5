/*
 * AppConfig backed only by the map parsed from the channel sources, with no fallback. Each getter
 * looks up a typed key and returns the caller's default when the key is missing. Integer-coded
 * dimensions and fractions are decoded with TypedValue on read, and arrays are handed out as
 * copies.
 */
package com.renvozo.library.eva;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

class ChannelAppConfig extends AbsAppConfig {

    private final Map<String, Object> mMap;
    private final String mChannel;

    ChannelAppConfig(Map<String, Object> values) {
        mMap = values;
        // The channel name is stored under the plain channel key rather than a typed name, so it
        // is read directly here.
        mChannel = (String) values.get(Eva.CHANNEL_NAME_KEY);
    }

    @Override
    public String getChannel() {
        return mChannel;
    }

    @Override
    public String getString(String id) {
        return getValue(Item.TYPE_STRING, id, null);
    }

    @Override
    public int getInt(String id, int defValue) {
        return getValue(Item.TYPE_INTEGER, id, defValue);
    }

    @Override
    public boolean getBoolean(String id, boolean defValue) {
        return getValue(Item.TYPE_BOOL, id, defValue);
    }

    @Override
    public int getColor(String id, int defValue) {
        // Fetched as a boxed Integer with a null default, so a missing entry can be told apart
        // from a stored value before falling back to defValue.
        Integer value = getValue(Item.TYPE_COLOR, id, null);
        return value != null ? value : defValue;
    }

    @Override
    public String[] getStringArray(String id) {
        String[] value = getValue(Item.TYPE_STRING_ARRAY, id, null);
        // Copied so that callers cannot change the array held in the shared map.
        return value != null ? Arrays.copyOf(value, value.length) : null;
    }

    @Override
    public int[] getIntArray(String id) {
        int[] value = getValue(Item.TYPE_INTEGER_ARRAY, id, null);
        return value != null ? Arrays.copyOf(value, value.length) : null;
    }

    @Override
    public float getDimension(String id, float defValue, DisplayMetrics metrics) {
        Integer value = getValue(Item.TYPE_DIMENSION, id, null);
        // Dimension entries hold TypedValue complex ints; metrics supply the density used to turn
        // units such as dp or sp into pixels.
        return value != null ? TypedValue.complexToDimension(value, metrics) : defValue;
    }

    @Override
    public int getDimensionPixelOffset(String id, int defValue, DisplayMetrics metrics) {
        Integer value = getValue(Item.TYPE_DIMENSION, id, null);
        return value != null ? TypedValue.complexToDimensionPixelOffset(value, metrics) : defValue;
    }

    @Override
    public int getDimensionPixelSize(String id, int defValue, DisplayMetrics metrics) {
        Integer value = getValue(Item.TYPE_DIMENSION, id, null);
        return value != null ? TypedValue.complexToDimensionPixelSize(value, metrics) : defValue;
    }

    @Override
    public float getFraction(String id, int base, int pbase, float defValue) {
        Integer value = getValue(Item.TYPE_FRACTION, id, null);
        return value != null ? TypedValue.complexToFraction(value, base, pbase) : defValue;
    }

    @Override
    public Collection<Item> getItems() {
        // Passing true marks every returned item as coming from the channel.
        return super.getItems(mMap, true);
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(String type, String key, T def) {
        T value = (T) mMap.get(ResourcesParser.buildTypedName(type, key));
        return value != null ? value : def;
    }
}
