/*
 * Null-tolerant helpers: equal treats two nulls as equal, join writes "null" for null elements,
 * and the map methods round-trip through org.json.
 */
package com.renvozo.library.analytics.base.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * String helpers; a map is written as a JSON object (null values left out) and read back.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A null array gives null and an empty array gives ""; {"a", null} joined with "," gives
     * "a,null".
     */
    public static String join(String[] parts, String separator) {
        if (parts == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    public static String join(String[] parts, char separator) {
        return join(parts, String.valueOf(separator));
    }

    public static String mapToString(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // The catch drops only the failing entry, and the loop goes on with the rest.
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return json.toString();
    }

    /** The map written by mapToString; empty for null or unreadable text. */
    public static Map<String, String> stringToMap(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.length() == 0) {
            return map;
        }
        try {
            // Text that is not a JSON object throws here, and the empty map is returned.
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString returns non-string values as text, so {"n":1} reads back as "n" mapped
                // to "1".
                map.put(key, json.optString(key, null));
            }
        } catch (Exception ignored) {
        }
        return map;
    }
}
