/*
 * Remembers the most recent push IDs for each tag as a JSON list in SharedPreferences, so isOnly
 * can tell whether an ID was already seen even after the process restarts. Each call reads the
 * list, appends a new ID, drops the oldest entry once the list exceeds the size limit, and writes
 * the list back.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

/**
 * 将最近的ID列表存入SP，确保即便应用被杀死也能判断ID是否重复
 */
public class DiskOnlyID {

    public static final int SIZE = 10;

    /**
     * SP文件标签 确保不同地方取到不同对象
     */
    private String fileTag;

    /**
     * 最多保留的ID数量
     */
    private int size = SIZE;

    public DiskOnlyID(String fileTag) {
        this.fileTag = fileTag;
    }

    public DiskOnlyID(String fileTag, int size) {
        this.fileTag = fileTag;
        this.size = size;
    }

    /**
     * synchronized only guards this instance, so two instances with the same fileTag can
     * interleave their reads and writes.
     */
    public synchronized boolean isOnly(String pushId, Context context) {
        if (TextUtils.isEmpty(pushId)) {
            // An empty or null ID is always reported as not unique and is never stored.
            return false;
        }
        List<String> idlist = DiskUtil.get(context, fileTag);
        if (!idlist.contains(pushId)) {
            idlist.add(pushId);
            // At most one entry is dropped per call. Example: with size 10, the 11th new ID
            // removes the first one; a stored list that is already longer stays over the limit.
            if (idlist.size() > size) {
                idlist.remove(0);
            }
            DiskUtil.put(context, fileTag, idlist);
            return true;
        } else {
            return false;
        }
    }

    static class DiskUtil {

        private static String FILE_NAME = "DISK_ID_LIST";

        public static void put(Context context, String key, Object object) {

            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String jsonStr = new Gson().toJson(object);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, jsonStr);
            // apply writes to disk later, but the in-memory preferences already return the new
            // value to the next get.
            editor.apply();

        }

        public static List<String> get(Context context, String key) {

            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String jsonStr = sp.getString(key, "");
            List<String> idList = null;
            if (!TextUtils.isEmpty(jsonStr)) {

                try {
                    // JSON that cannot be parsed is ignored, and the history then counts as empty.
                    idList = new Gson().fromJson(jsonStr, new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception ignore) {
                }
            }

            return idList == null ? new LinkedList<String>() : idList;
        }
    }

}
