/*
 * Gives the whole process one shared access point to the download database, holding a thread-info
 * DAO and a record-info DAO and forwarding each call to one or both of them. Every public method
 * is synchronized on the single instance, so calls from concurrent download threads run one at a
 * time. DAO exceptions are printed and swallowed, and the caller gets a fallback instead: false,
 * null or an empty list, depending on the method. Deletes remove thread rows before record rows.
 */
package com.renvozo.mtcpdownload.db;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.b.DbContextWrapper;
import com.renvozo.mtcpdownload.util.DownloadLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 管理多线程下载操作数据库的相关操作类，采用单例模式实现
 * 此类加入同步锁，防止方法在多线程调用时出现数据异常
 */
public class DataBaseManager {

    private static final String TAG = "DataBaseManager";
    private static final boolean DEBUG = DownloadLogUtils.isEnabled;

    private final RecordInfoDao mRecordInfoDao;
    private final ThreadInfoDao mThreadInfoDao;

    /**
     * Volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-constructed manager.
     */
    private static volatile DataBaseManager sDataBaseManager;

    /**
     * Runs once, under the class lock in getInstance. Only the record table is checked and created
     * here.
     */
    private DataBaseManager(Context context) {
        mThreadInfoDao = new ThreadInfoDao(context);
        mRecordInfoDao = new RecordInfoDao(context);
        if (!mRecordInfoDao.tableIsExist()) {
            mRecordInfoDao.createTable();
        }
    }

    /**
     * The first null test skips locking once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from building two managers. Later calls ignore
     * their context: the first caller's application context, wrapped in DbContextWrapper, serves
     * for the life of the process.
     */
    public static DataBaseManager getInstance(Context context) {
        if (sDataBaseManager == null) {
            synchronized (DataBaseManager.class) {
                if (sDataBaseManager == null) {
                    sDataBaseManager = new DataBaseManager(
                            new DbContextWrapper(context.getApplicationContext()));
                }
            }
        }

        return sDataBaseManager;
    }

    public synchronized void delete(String tag) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "delete() called with: tag = [" + tag + "]");
        }

        // A null or empty tag returns before either table is touched.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // Both deletes share one try block, so if the thread delete throws, the record delete is
        // skipped.
        try {
            //删除线程数据
            mThreadInfoDao.delete(tag);
            //删除记录数据
            mRecordInfoDao.delete(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteByPkgName(String pkgName) {
        if (DEBUG) {
            DownloadLogUtils
                    .d(TAG, "deleteByPkgName() called with: packageName = [" + pkgName + "]");
        }

        // Unlike delete(String), pkgName is passed on without an empty check.
        try {
            //删除线程数据
            mThreadInfoDao.deleteByPkgName(pkgName);
            //删除记录数据
            mRecordInfoDao.deleteByPkgName(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断线程信息是否存在
     */
    public synchronized boolean exists(String downloadUrl, int threadId, String pkgName,
            int versionCode) {

        if (DEBUG) {
            DownloadLogUtils.d(TAG,
                    "exists() called with: tag = [" + downloadUrl + "], threadId = [" + threadId
                            + "], packageName = [" + pkgName + "], versionCode = [" + versionCode
                            + "]");
        }

        try {
            // A false result can mean no matching row or a failed query; callers cannot tell these
            // apart.
            return mThreadInfoDao.exists(downloadUrl, threadId, pkgName, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取所有下载记录
     *
     * @return 数据库中所有的下载记录，出错时返回 null
     */
    public synchronized Map<String, RecordInfo> getRecordInfos() {
        try {
            // Returns null on failure, so callers must null-check before iterating.
            return mRecordInfoDao.getRecordInfos();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取所有线程信息
     *
     * @return 数据库中所有的线程信息，出错时返回 null
     */
    public synchronized List<ThreadInfo> getThreadInfos() {
        try {
            return mThreadInfoDao.getThreadInfos();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public synchronized List<ThreadInfo> getThreadInfos(String tag, String packageName,
            int versionCode) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG,
                    "getThreadInfos() called with: tag = [" + tag + "], packageName = ["
                            + packageName + "], versionCode = [" + versionCode + "]");
        }

        try {
            // On failure this overload returns a fresh empty list, unlike the no-argument
            // overload, which returns null.
            return mThreadInfoDao.getThreadInfos(tag, packageName, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<ThreadInfo>();
    }

    public synchronized Map<String, List<ThreadInfo>> getThreadInfosGroupByTag() {
        try {
            // Returns null if the DAO throws.
            return mThreadInfoDao.getThreadInfosGroupByTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 向ThreadInfoDao表插入线程信息
     */
    public synchronized void insert(ThreadInfo threadInfo) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "insert() called with: threadInfo = [" + threadInfo + "]");
        }

        try {
            mThreadInfoDao.insert(threadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean recordExists(String tag, String packageName, int versionCode) {
        try {
            // Returns false when the lookup throws, the same as when no record matches.
            return mRecordInfoDao.exists(tag, packageName, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public synchronized void replaceRecord(RecordInfo info) {
        // Upsert keyed by tag, package name and version code; a null info is ignored. Because the
        // method is synchronized, no other call through this manager can run between the exists
        // check and the insert or update.
        if (info != null) {
            try {
                if (mRecordInfoDao.exists(info.getTag(), info.getPackageName(), info.getVersionCode())) {
                    mRecordInfoDao.update(info);
                } else {
                    mRecordInfoDao.insert(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向RecordInfoDao表更新记录信息
     */
    public synchronized void update(RecordInfo recordInfo) {
        try {
            mRecordInfoDao.update(recordInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向ThreadInfoDao表更新下载数据
     */
    public synchronized void update(ThreadInfo threadInfo) {

        if (DEBUG) {
            DownloadLogUtils.d(TAG, "update() called with: info = [" + threadInfo + "]");
        }

        try {
            mThreadInfoDao.update(threadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void update(String tag, String pkgName, int versionCode, int status) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG,
                    "update() called with: tag = [" + tag + "], packageName = [" + pkgName
                            + "], versionCode = [" + versionCode + "], status = [" + status + "]");
        }

        try {
            // The status is forwarded with the tag, package name and version code that key the
            // thread rows.
            mThreadInfoDao.updateStatus(tag, pkgName, versionCode, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void update(List<ThreadInfo> threadInfos) {

        if (DEBUG) {
            DownloadLogUtils.d(TAG, "update() called with: infos = [" + threadInfos + "]");
        }
        try {
            // The whole list goes to the DAO in one updateBatch call rather than one update per
            // item.
            mThreadInfoDao.updateBatch(threadInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
