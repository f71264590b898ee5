/*
 * Fills a configuration map from two sources: an XML asset bundled with the app and a JSON payload
 * stored in a separate block of the APK file. The JSON is read with PayloadReader and, optionally,
 * checked against a signature block with EvaSigner. Each key is then converted to a typed Java
 * value and put into the caller's map. Read and parse failures are logged or swallowed, leaving
 * whatever entries were already added.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.util.Log;

import com.meituan.android.walle.PayloadReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChannelParser {

    private ChannelParser() {
        throw new AssertionError();
    }

    static void getData(Context context, File apkFile, Map<String, Object> values) {
        String jsonString = getRawData(apkFile);
        byte[] signString = getSignData(apkFile);
        // The JSON is parsed only when the signature block verifies against the key from
        // EvaSigner.loadPublicKey; otherwise the map is left unchanged.
        if(EvaSigner.verify(jsonString, signString, EvaSigner.loadPublicKey(context))) {
            parse(values, jsonString);
        }
    }


    static void getData(File apkFile, Map<String, Object> values) {
        String jsonString = getRawData(apkFile);
        parse(values, jsonString);
    }


    private static final String APP_CONFIG_XML_PATH = "channel/appconfig.xml";

    /**
     * A missing or unreadable asset is ignored, so the map may stay empty; the stream is closed in
     * finally either way.
     */
    public static void getAppConfigXmlData(Context context, Map<String, Object> values) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(APP_CONFIG_XML_PATH);
            ResourcesParser.parse(inputStream, values);
        } catch (Exception exception) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                }
            }
        }
    }

    private static String getRawData(File apkFile) {
        try {
            byte[] data = PayloadReader.get(apkFile, Eva.EVA_DATA_BLOCK_ID);
            // A null result from PayloadReader means the block is absent, and parse then does
            // nothing.
            return data == null ? null : new String(data, Eva.DEFAULT_CHARSET);
        } catch (Exception exception) {
            Log.e("Eva", "PayloadReader failed.", exception);
        }
        return null;
    }

    private static byte[] getSignData(File apkFile) {
        try {
            return PayloadReader.get(apkFile, Eva.EVA_SIGN_BLOCK_ID);
        } catch (Exception exception) {
            Log.e("Eva", "PayloadReader Sign failed.", exception);
        }
        return null;
    }

    public static void parse(Map<String, Object> values, String rawData) {
        // Malformed JSON makes the constructor throw, so no key at all is added; errors in single
        // values are caught inside parseItem.
        if(rawData != null){
            try {
                JSONObject jsonObject = new JSONObject(rawData);
                Iterator iterator = jsonObject.keys();
                while(iterator.hasNext()) {
                    parseItem(values, iterator.next().toString(), jsonObject);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private static void parseItem(Map<String, Object> values, String key, JSONObject jsonObject) {
        // A value of the wrong JSON type throws inside this try, and only that key is skipped.
        try {
            if(Eva.CHANNEL_NAME_KEY.equals(key)){
                values.put(key, jsonObject.getString(key));
            }else{
                int index = key.indexOf('/');
                // Keys without a type prefix before a slash are skipped, apart from the channel
                // key handled above.
                if (index == -1) {
                    return;
                }
                String typeString = key.substring(0, index);
                // For example, integer/max_count: 5 is stored under that same key as an Integer 5.
                // Colors, dimensions and fractions are also read as ints, and keys with unknown
                // types are dropped.
                switch (typeString) {
                    case "bool":
                        values.put(key, jsonObject.getBoolean(key));
                        break;
                    case "string":
                        values.put(key, jsonObject.getString(key));
                        break;
                    case "integer":
                    case "color":
                    case "dimen":
                    case "fraction":
                        values.put(key, jsonObject.getInt(key));
                        break;
                    case "string-array":
                    case "array":
                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        String[] arrays;
                        // Empty arrays are not stored, so readers get null rather than a
                        // zero-length array.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            arrays = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                arrays[i] = jsonArray.getString(i);
                            }
                            values.put(key, arrays);
                        }
                        break;
                    case "integer-array":
                        JSONArray arrayJSONArray = jsonObject.getJSONArray(key);
                        int[] intArrays;
                        if (arrayJSONArray != null && arrayJSONArray.length() > 0) {
                            intArrays = new int[arrayJSONArray.length()];
                            for (int i = 0; i < arrayJSONArray.length(); i++) {
                                intArrays[i] = arrayJSONArray.getInt(i);
                            }
                            values.put(key, intArrays);
                        }
                        break;
                }
            }
        } catch (Exception ignore) {
        }
    }
}
