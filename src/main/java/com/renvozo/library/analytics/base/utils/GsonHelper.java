/*
 * Thin Gson wrappers that build a new Gson for each call. They convert JSON text to an object, a
 * map or a list, and an object back to JSON. toClass catches failures and returns null. The other
 * readers let parse errors propagate to the caller.
 */
package com.renvozo.library.analytics.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GsonHelper {
    private static String logTag = "GsonHelper";

    public static <T> T toClass(String str, Class<T> clazz) {
        try {
            return new Gson().fromJson(str, clazz);
        } catch (Exception e) {
            BaseLog.w(logTag, e.toString());
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static <K, V> HashMap toHashMap(String jsonStr) {
        // The result is a raw HashMap whose keys and values the caller's K and V do not check.
        return (HashMap) new Gson().fromJson(jsonStr, new TypeToken<HashMap<K, V>>() {
        }.getType());
    }

    public static <T> List toList(String jsonArrayStr, Class<T> tClass) {
        Gson gson = new Gson();
        List<T> resultList = new ArrayList<>();
        // Input that is not a JSON array throws. An empty array such as "[]" returns null, not an
        // empty list.
        JsonArray asJsonArray = new JsonParser().parse(jsonArrayStr).getAsJsonArray();
        if (asJsonArray == null || asJsonArray.size() <= 0) {
            return null;
        }
        Iterator<JsonElement> it = asJsonArray.iterator();
        while (it.hasNext()) {
            // Each element is converted separately with the same Gson instance, keeping array
            // order.
            resultList.add(gson.fromJson(it.next(), tClass));
        }
        return resultList;
    }

    public static String toString(Object obj) {
        return new Gson().toJson(obj);
    }
}
