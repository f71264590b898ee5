/*
 * Gson adapter that turns a JSON value into a flat map of string values, returning null for blank
 * or "null" strings and for anything it cannot flatten.
 */
package com.renvozo.finance.data.http.gsonadapter;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 自定义Gson Map解析器：空串或"null"解析为null，对象只保留基本类型的字段值
 */
public class MapDefaultAdapter implements JsonDeserializer<Map> {

    @Override
    public Map deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Any other primitive, such as "abc" or 5, also falls through to the final null, as do
            // arrays and JSON null.
            if (json.isJsonPrimitive()) {
                String value = json.getAsString();
                if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
                    return null;
                }
            } else if (json.isJsonObject()) {
                JsonObject obj = (JsonObject) json;
                Set<Map.Entry<String, JsonElement>> set = obj.entrySet();
                // Gson's LinkedTreeMap keeps insertion order, so entries follow the order of the
                // source object.
                Map resultMap = new LinkedTreeMap();
                for (Iterator iter = set.iterator(); iter.hasNext(); ) {
                    Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) iter.next();
                    // Nested objects, arrays and JSON nulls are dropped, and numbers become
                    // strings: {"a":1,"b":{"c":2}} yields {a="1"}.
                    if (entry.getValue().isJsonPrimitive()) {
                        resultMap.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                return resultMap;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
