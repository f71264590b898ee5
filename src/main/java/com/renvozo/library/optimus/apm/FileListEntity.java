/*
 * Wraps a list of per-file JSON objects into one object under the "file_list" key and returns it
 * as a string.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListEntity {

    private static final String FILE_LIST = "file_list";

    public static String buildFileListBody(ArrayList<JSONObject> fileList) {
        JSONObject jsonObject = new JSONObject();
        JSONArray fileListJSON;
        // Null or empty input yields {"file_list":[]} rather than an error, so the body always
        // contains the key.
        if (fileList == null || fileList.size() == 0) {
            fileListJSON = new JSONArray();
        } else {
            fileListJSON = new JSONArray(fileList);
        }

        try {
            jsonObject.put(FILE_LIST, fileListJSON);
        } catch (JSONException e) {
            ApmLogger.e("buildFileListBody errors.", e);
        }
        return jsonObject.toString();
    }

}
