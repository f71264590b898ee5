/*
 * DataCache backed by the CacheBean SQLite table. Creating it initializes the shared SQLite helper
 * with the ApmTable schema, so it must be constructed before any other SQLite call. Reads return
 * the newest entries first, optionally filtered by tag and capped in count. Removal deletes by row
 * id when the bean has one, and by tag otherwise.
 */
package com.renvozo.library.optimus.apm.cache;

import com.renvozo.library.optimus.apm.Apm;

import java.util.List;

public class DatabaseCache extends DataCache {

    public DatabaseCache() {
        // Replaces the helper's static instance, so a second DatabaseCache re-initializes it.
        SQLite.init(Apm.getContext(), new ApmTable());
    }

    @Override
    public synchronized boolean put(String tag, byte[] jsonBody) {
        // The bean is stamped with the current time, which later orders reads. The method returns
        // true whenever insert does not throw.
        SQLite.insert(CacheBeanEntry.TABLE_NAME, new CacheBean(jsonBody, System.currentTimeMillis(), tag));
        return true;
    }

    @Override
    public List<CacheBean> readCaches(String tag, int maxFetchCount) {
        return readCachesInternal(tag, maxFetchCount);
    }

    @Override
    public List<CacheBean> readCaches(String tag) {
        return readCachesInternal(tag, -1);
    }

    /**
     * For example, tag "x" with max 5 yields "SELECT * FROM CacheBean WHERE tag == ? ORDER BY time
     * DESC  limit 5" with args ["x"]. A null tag drops both the WHERE clause and the args.
     */
    private synchronized List<CacheBean> readCachesInternal(final String tag, int maxFetchCount) {
        StringBuilder where = new StringBuilder();
        where.append("SELECT * FROM ");
        where.append(CacheBeanEntry.TABLE_NAME);
        if (tag != null) {
            where.append(" WHERE tag == ?");
        }

        where.append(" ORDER BY time DESC ");
        // A count of zero or less adds no limit, so every matching row is read.
        if (maxFetchCount > 0) {
            where.append(" limit ").append(maxFetchCount);
        }
        String[] args = tag == null ? null : new String[]{tag};
        return SQLite.query(CacheBeanEntry.TABLE_NAME, where.toString(), args);
    }

    @Override
    public synchronized List<CacheBean> readCaches() {
        // Returns the 10 newest rows across all tags.
        return readCaches(null, 10);
    }

    @Override
    public long getCachesDataCount() {
        return SQLite.queryCount(CacheBeanEntry.TABLE_NAME);
    }

    @Override
    public synchronized void remove(CacheBean cacheBean) {
        String whereClause;
        String[] whereArgs;
        StringBuilder where = new StringBuilder();
        // A stored bean deletes its single row. A bean without a row id deletes every row that has
        // its tag.
        if (cacheBean.id > 0) {
            where.append(" _id == ? ");
            whereClause = where.toString();
            whereArgs = new String[]{
                    String.valueOf(cacheBean.id)
            };
        } else {
            where.append(" tag == ? ");
            whereClause = where.toString();
            whereArgs = new String[]{
                    cacheBean.tag
            };
        }
        SQLite.delete(CacheBeanEntry.TABLE_NAME, whereClause, whereArgs);
    }
}
