/*
 * In-memory map from a file path to its upload response, capped at 20 entries. FileUploader reads
 * from it and writes to it, and every method is synchronized.
 */
package com.renvozo.library.optimus.apm.File;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传成功结果的内存缓存，最多保留20条
 */
public class UploadResultCache {
    private static final int MAX_CACHE_SIZE = 20;

    /**
     * The map keeps insertion order, so the 21st new path evicts the path that was added first.
     * Reads do not refresh an entry's place, and putting an existing path again keeps its original
     * place.
     */
    private LinkedHashMap<String, String> mResultCache = new LinkedHashMap<String, String>(MAX_CACHE_SIZE) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_CACHE_SIZE;
        }
    };

    public synchronized void save(String filePath, String result) {
        mResultCache.put(filePath, result);
    }

    public synchronized String get(String filePath) {
        return mResultCache.get(filePath);
    }

    public synchronized void clear() {
        mResultCache.clear();
    }
}
