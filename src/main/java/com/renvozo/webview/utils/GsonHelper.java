/*
 * Keeps one lazily built Gson shared by the whole process, and offers a parse that returns null
 * instead of throwing.
 */
package com.renvozo.webview.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonHelper {

    private static volatile Gson sGson;

    private static void init() {
        // Double-checked locking: the volatile field makes the fully built Gson visible to other
        // threads.
        if (sGson == null) {
            synchronized (GsonHelper.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
    }

    public static Gson getInstance() {
        init();

        return sGson;
    }

    public static <T> T fromJsonNoException(String paramJson, Type type) {
        T result = null;
        try {
            result = getInstance().fromJson(paramJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
