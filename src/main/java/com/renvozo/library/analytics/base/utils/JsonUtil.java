/*
 * Wraps a JSONObject so that reads fall back to defaults and writes log a JSONException instead of
 * throwing, which lets callers chain puts. A wrapper is made from a string, where a parse failure
 * gives an empty object, or from an existing object, which is wrapped directly. Each wrapper
 * method locks on the wrapped object, so wrappers that share one JSONObject exclude each other.
 */
package com.renvozo.library.analytics.base.utils;

import com.renvozo.library.analytics.base.logging.BaseLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json util or as wrapper for erro ignoring
 */
public final class JsonUtil {
    /**
     * Written in place of a null String, so the key is kept with "" instead of being removed, as
     * JSONObject.put does with null.
     */
    public static final String JSON_NULL_STRING_DEFAULT_VALUE = "";

    private static void logFailedPut(String key, Object value) {
        BaseLog.e("JsonUtil", "Failed put json: %s = %s ", key, value);
    }

    /**
     * Malformed JSON gives an empty object, so the caller always gets a usable wrapper.
     */
    public static JsonIgnoreErrorWrapper with(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }

        return with(jsonObject);
    }

    /**
     * Later puts change the object passed in; it must not be null, because every wrapper method
     * synchronizes on it.
     */
    public static JsonIgnoreErrorWrapper with(JSONObject json) {
        return new JsonIgnoreErrorWrapperImpl(json);
    }

    /**
     * Getters return defaultValue when the key is missing or cannot be coerced, and each put
     * returns the same wrapper for chaining.
     */
    public interface JsonIgnoreErrorWrapper {

        JSONObject get();

        boolean getBoolean(String key, boolean defaultValue);

        double getDouble(String key, double defaultValue);

        int getInt(String key, int defaultValue);

        long getLong(String key, long defaultValue);

        String getString(String key, String defaultValue);

        JsonIgnoreErrorWrapper put(String key, double value);

        JsonIgnoreErrorWrapper put(String key, int value);

        JsonIgnoreErrorWrapper put(String key, long value);

        JsonIgnoreErrorWrapper put(String key, String value);

        JsonIgnoreErrorWrapper put(String key, JSONObject value);

        JsonIgnoreErrorWrapper put(String key, boolean value);

        @Override
        String toString();
    }

    private static class JsonIgnoreErrorWrapperImpl implements JsonIgnoreErrorWrapper {

        /**
         * This object holds the data and is also the lock for every method.
         */
        private JSONObject json;

        JsonIgnoreErrorWrapperImpl(JSONObject json) {
            this.json = json;
        }

        @Override
        public JSONObject get() {
            // The live object is returned; the lock covers only the return, so anything the caller
            // does with it afterwards is not guarded.
            synchronized (json) {
                return json;
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            synchronized (json) {
                return json.optBoolean(key, defaultValue);
            }
        }

        @Override
        public double getDouble(String key, double defaultValue) {
            synchronized (json) {
                return json.optDouble(key, defaultValue);
            }
        }

        @Override
        public int getInt(String key, int defaultValue) {
            synchronized (json) {
                // optInt coerces values: for {"n":"12"} getInt("n", -1) returns 12, for {"n":12.7}
                // it returns 12, and for {"n":"x"} it returns -1.
                return json.optInt(key, defaultValue);
            }
        }

        @Override
        public long getLong(String key, long defaultValue) {
            synchronized (json) {
                return json.optLong(key, defaultValue);
            }
        }

        @Override
        public String getString(String key, String defaultValue) {
            synchronized (json) {
                return json.optString(key, defaultValue);
            }
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, double value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logFailedPut(key, value);
            }

            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, int value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logFailedPut(key, value);
            }

            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, long value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logFailedPut(key, value);
            }

            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, String value) {
            if (value == null) {
                value = JSON_NULL_STRING_DEFAULT_VALUE;
            }
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logFailedPut(key, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, JSONObject value) {

            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logFailedPut(key, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, boolean value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                logFailedPut(key, value);
            }
            return this;
        }

        @Override
        public String toString() {
            synchronized (json) {
                return json.toString();
            }
        }
    }
}
