/*
 * Wraps one shared Gson instance for JSON conversion and returns null instead of parsing when the
 * input is null or empty.
 */
package com.renvozo.finance.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GsonUtil {

    private static Gson instance = new Gson();

    public static <T> T getObjectFromJson(String json, Class<T> c) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return instance.fromJson(json, c);
    }

    /**
     * The Type must describe a list that Gson builds as an ArrayList, such as a TypeToken for a
     * list of items, because the result is returned as ArrayList<T>.
     */
    public static <T> ArrayList<T> getObjectFromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return instance.fromJson(json, type);
    }

    public static <T> String toJson(T t) {
        return instance.toJson(t);
    }


}
