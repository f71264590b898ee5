/*
 * Static helpers that write optional fields to a lightavro Encoder from strings and numbers. Each
 * writer emits writeIndex(0) when the value counts as absent, or writeIndex(1) followed by the
 * value. What counts as absent depends on the method: empty text, JSON with no entries, or a
 * number at or below zero. JSON input is read with org.json. The map and array writers set the
 * item count before emitting items, so the count must match what is written. Malformed JSON
 * elements are skipped, replaced or defaulted in place rather than ending the write.
 */
package com.renvozo.library.analytics.base.crypto;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.crypto.lightavro.Encoder;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议数据模型填充
 */
public class DataAssemblerUtils {
    /**
     * Throwing keeps the class static-only even if the private constructor is reached through
     * reflection.
     */
    private DataAssemblerUtils() {
        throw new UnsupportedOperationException("Not supported!");
    }

    /**
     * The field is absent when the text is empty or has no keys. Otherwise a version string is
     * written, then an optional array of code/count int pairs read from ab_codes. Example:
     * {"version":"v2","ab_codes":[{"code":7,"count":3},{"code":"x"}]} writes 1, "v2", 1, one item
     * 7,3, then array end; the second element is dropped because getInt fails on it.
     */
    public static void writeNullableAbInfo(Encoder encoder, final String jsonString) throws IOException {
        final JsonUtil.JsonIgnoreErrorWrapper jsonWrapper = TextUtils.isEmpty(jsonString)
                ? null
                : JsonUtil.with(jsonString);
        if (jsonWrapper == null || jsonWrapper.get().length() <= 0) {
            encoder.writeIndex(0);
            return;
        }

        encoder.writeIndex(1);

        // A missing version is written as an empty string, so a string is always emitted after
        // index 1.
        encoder.writeString(jsonWrapper.getString("version", ""));

        List<int[]> items = new ArrayList<>();
        // If ab_codes is missing or is not an array, items stays empty, and the inner field is
        // later written as absent.
        try {
            JSONArray abCodes = jsonWrapper.get().getJSONArray("ab_codes");
            for (int i = 0, count = abCodes.length(); i < count; i++) {
                // Each element is parsed on its own, so one bad entry drops only itself.
                try {
                    JSONObject object = abCodes.getJSONObject(i);
                    int[] item = new int[2];
                    item[0] = object.getInt("code");
                    item[1] = object.getInt("count");
                    items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Items are collected first because setItemCount needs the final count before any item is
        // written.
        int size = items.size();
        if (size > 0) {
            encoder.writeIndex(1);
            encoder.writeArrayStart();
            encoder.setItemCount(size);
            for (int i = 0; i < size; i++) {
                int[] ints = items.get(i);
                encoder.startItem();
                encoder.writeInt(ints[0]);
                encoder.writeInt(ints[1]);
            }
            encoder.writeArrayEnd();
            return;
        }

        // With no valid pairs, only the inner array is absent; the outer value stays present with
        // its version.
        encoder.writeIndex(0);
    }

    /**
     * Parses loose int-list text by stripping brackets and spaces and splitting on commas. "[1,
     * 2]" writes 1,2. "[]" and "" are written as absent. An entry that fails to parse stays 0, so
     * "[4,a]" writes 4,0.
     */
    public static void writeNullableArrayInt(Encoder encoder, final String jsonString) throws IOException {
        int[] ints = null;
        if (!TextUtils.isEmpty(jsonString)) {
            String[] strings = jsonString.replace("[", "").replace("]", "")
                    .replace(" ", "").split(",");
            // Splitting an empty string yields one empty entry, which is treated as no list rather
            // than as a single zero.
            if (strings.length > 0 && !(strings.length == 1 && strings[0].isEmpty())) {
                ints = new int[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    String item = strings[i];
                    try {
                        ints[i] = Integer.parseInt(item);
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        if (ints == null) {
            encoder.writeIndex(0);
            return;
        }

        encoder.writeIndex(1);
        encoder.writeArrayStart();
        encoder.setItemCount(ints.length);
        for (int i : ints) {
            encoder.startItem();
            encoder.writeInt(i);
        }
        encoder.writeArrayEnd();
    }

    /**
     * Zero and negative values count as absent, so a real 0.0 is never sent as present.
     */
    public static void writeNullableDouble(Encoder encoder, double value) throws IOException {
        if (value <= 0) {
            encoder.writeIndex(0);
            return;
        }

        encoder.writeIndex(1);
        encoder.writeDouble(value);
    }

    /**
     * A value that is not a JSON array is logged and the field is written as absent.
     */
    public static void writeNullableJsonStingMapArray(Encoder encoder, String value) throws IOException {
        try {
            if (TextUtils.isEmpty(value)) {
                encoder.writeIndex(0);
                return;
            }

            JSONArray array = new JSONArray(value);
            if (array.length() <= 0) {
                encoder.writeIndex(0);
                return;
            }
            encoder.writeIndex(1);
            encoder.writeArrayStart();
            int len = array.length();
            // The count is set to the full array length up front, so each element has to yield
            // exactly one map item.
            encoder.setItemCount(len);
            for (int j = 0; j < len; j++) {
                JSONObject item;
                try {
                    item = array.getJSONObject(j);
                } catch (JSONException e) {
                    item = new JSONObject();
                    item.put("e", "parse");
                }

                if (item == null) {
                    continue;
                }
                encoder.startItem();
                // An empty object is written as an empty map.
                encoder.writeMapStart();
                // The entry count comes from the object's key count, which matches the keys
                // iterated below.
                encoder.setItemCount(item.length());
                if (item.length() > 0) {
                    Iterator<String> iterator = item.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        encoder.startItem();
                        encoder.writeString(key);
                        try {
                            // If getString throws for a key, an empty string is written instead,
                            // which keeps every key paired with a value.
                            String dataA = item.getString(key);
                            encoder.writeString(dataA);
                        } catch (JSONException e) {
                            encoder.writeString("");
                        }
                    }
                }
                encoder.writeMapEnd();
            }

            encoder.writeArrayEnd();
        } catch (JSONException e) {
            BaseLog.e("DAUtils", "", e);
            encoder.writeIndex(0);
        }
    }

    /**
     * A value of 0 or less is written as absent, as in writeNullableDouble.
     */
    public static void writeNullableLong(Encoder encoder, long value) throws IOException {
        if (value <= 0) {
            encoder.writeIndex(0);
            return;
        }

        encoder.writeIndex(1);
        encoder.writeLong(value);
    }

    /**
     * Null and "" are both absent; any other text, whitespace included, is written.
     */
    public static void writeNullableString(Encoder encoder, String value) throws IOException {
        if (TextUtils.isEmpty(value)) {
            encoder.writeIndex(0);
            return;
        }

        encoder.writeIndex(1);
        encoder.writeString(value);
    }

    /**
     * Writes a JSON object as a string map, for example {"a":"x","b":"y"} becomes a→"x", b→"y".
     * Empty text or {} is written as absent, and a key whose value can't be read is written with
     * "".
     */
    public static void writeNullableStringMap(Encoder encoder, String jsonString) throws IOException {
        final JsonUtil.JsonIgnoreErrorWrapper jsonWrapper = TextUtils.isEmpty(jsonString)
                ? null
                : JsonUtil.with(jsonString);
        if (jsonWrapper == null || jsonWrapper.get().length() <= 0) {
            encoder.writeIndex(0);
            return;
        }

        encoder.writeIndex(1);
        encoder.writeMapStart();
        encoder.setItemCount(jsonWrapper.get().length());
        Iterator<String> iterator = jsonWrapper.get().keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            encoder.startItem();
            encoder.writeString(key);
            encoder.writeString(jsonWrapper.getString(key, ""));
        }
        encoder.writeMapEnd();
    }

    /**
     * dataLength alone gates the field: at 0 or below it is written absent and dataString is never
     * parsed.
     */
    public static void writeParams(Encoder encoder,
                                   int dataLength,
                                   String dataString) throws IOException {
        if (dataLength > 0) {
            writeNullableStringMap(encoder, dataString);
            return;
        }

        encoder.writeIndex(0);
    }
}
