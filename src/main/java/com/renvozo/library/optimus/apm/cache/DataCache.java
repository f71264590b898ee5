/*
 * Abstract store for byte payloads grouped by tag, exposed as a single instance. CacheBean is the
 * record passed between the store and its callers; get() lazily creates the database-backed
 * implementation on first use.
 */
package com.renvozo.library.optimus.apm.cache;

import java.util.List;

public abstract class DataCache {

    /**
     * A stored payload with its tag and the time it was saved. id identifies the database row once
     * the bean has been stored.
     */
    public static class CacheBean {
        public final byte[] data;
        public final long cacheTimemillis;
        public final String tag;
        /**
         * -1 marks a bean that has not been inserted yet. SQLite.insert replaces it with the new
         * row id, and remove uses it to pick between deleting by id and deleting by tag.
         */
        public long id = -1;

        public CacheBean(long id, byte[] data, long cacheTimemillis, String tag) {
            this.id = id;
            this.data = data;
            this.cacheTimemillis = cacheTimemillis;
            this.tag = tag;
        }

        /**
         * Used for new entries; id keeps its -1 default.
         */
        public CacheBean(byte[] data, long cacheTimemillis, String tag) {
            this.data = data;
            this.cacheTimemillis = cacheTimemillis;
            this.tag = tag;
        }
    }

    private static DataCache sInstance;

    /**
     * The first call creates a DatabaseCache under the class lock; later calls return that same
     * object.
     */
    public static DataCache get() {
        if (sInstance == null) {
            synchronized (DataCache.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * Save data
     */
    public abstract boolean put(String tag, byte[] jsonBody);

    /**
     * Read data cache.
     */
    public abstract List<CacheBean> readCaches(String tag, int maxFetchCount);

    public abstract List<CacheBean> readCaches(String tag);

    /**
     * Read cached data
     */
    public abstract List<CacheBean> readCaches();

    /**
     * 获取所有缓存的数量。
     */
    public abstract long getCachesDataCount();

    public abstract void remove(CacheBean cacheBean);
}
