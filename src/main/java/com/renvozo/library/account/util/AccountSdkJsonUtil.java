/*
 * Wraps one shared Gson instance for converting objects to JSON and back. The Class and list
 * variants catch any parse failure, report it through AccountLogReport together with the raw
 * input, and return null. fromJson with a Type lets exceptions reach the caller. toJsonObject
 * falls back to an empty object on a syntax error.
 */
package com.renvozo.library.account.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.renvozo.library.account.open.AccountLogReport;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * json解析工具
 */
@SuppressWarnings("unused")
public final class AccountSdkJsonUtil {
    private static Gson mGson;

    static {
        mGson = new Gson();
    }

    private AccountSdkJsonUtil() {
    }

    public static String toJson(Object obj) {
        return mGson.toJson(obj);
    }

    /**
     * Unlike the Class overload, nothing is caught here, so a JsonSyntaxException propagates to
     * the caller.
     */
    public static <T> T fromJson(String json, Type type) {
        return mGson.fromJson(json, type);
    }

    @SuppressWarnings("WeakerAccess")
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO, "fromJson", e.getMessage() + ", RawData:" + json);
            return null;
        }
    }

    public static <T> ArrayList<T> fromJsonToList(String json, @SuppressWarnings("SameParameterValue") Class<T> clazz) {
        // Building ArrayList<clazz> as a parameterized type makes Gson create clazz elements
        // rather than generic maps.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
        try {
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO, "fromJsonToList", e.getMessage() + ", RawData:" + json);
            return null;
        }
    }

    public static JsonObject toJsonObject(final String jsonString) {
        try {
            // Only syntax errors are caught; valid JSON that is not an object, such as an array,
            // makes getAsJsonObject throw IllegalStateException.
            return new JsonParser().parse(jsonString).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new JsonObject();
        }
    }

}
