/*
 * Gives read-only access to typed configuration values looked up by id, with caller-supplied
 * defaults for primitive types, plus a listing of the entries as Item objects.
 */
package com.renvozo.library.eva;

import android.util.DisplayMetrics;

import java.util.Collection;

public interface AppConfig {

    String getChannel();

    String getString(String id);

    int getInt(String id, int defValue);

    boolean getBoolean(String id, boolean defValue);

    int getColor(String id, int defValue);

    String[] getStringArray(String id);

    int[] getIntArray(String id);

    float getDimension(String id, float defValue, DisplayMetrics metrics);

    int getDimensionPixelOffset(String id, int defValue, DisplayMetrics metrics);

    int getDimensionPixelSize(String id, int defValue, DisplayMetrics metrics);

    float getFraction(String id, int base, int pbase, float defValue);

    Collection<Item> getItems();

    /**
     * Each type constant is a type prefix that ChannelParser accepts in its keys, e.g. integer for
     * an entry named integer/max_count. getValue casts without checking, so the caller's target
     * type must fit the stored object.
     */
    interface Item {
        String TYPE_BOOL = "bool";
        String TYPE_STRING = "string";
        String TYPE_INTEGER = "integer";
        String TYPE_COLOR = "color";
        String TYPE_STRING_ARRAY = "array";
        String TYPE_INTEGER_ARRAY = "integer-array";
        String TYPE_DIMENSION = "dimen";
        String TYPE_FRACTION = "fraction";

        String getType();

        String getKey();

        <T> T getValue();

        boolean isFromChannel();
    }
}
