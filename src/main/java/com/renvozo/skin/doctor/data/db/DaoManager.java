/*
 * Keeps one shared DaoManager that opens a writable SQLite file named by a suffix plus
 * "meitudoctor.db" and wraps it in a DaoSession. initDao() takes the suffix from UserManager's
 * user phone, and initDao(String) takes it from its argument. Both return the existing instance
 * once one is set.
 */
package com.renvozo.skin.doctor.data.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.data.db.dao.DaoMaster;
import com.renvozo.skin.doctor.data.db.dao.DaoSession;
import com.renvozo.skin.doctor.data.domain.UserManager;

public class DaoManager {

    private static volatile DaoManager singleton = null;

    /**
     * Closes the database of the instance this is called on, not of the one passed in; setting
     * null lets the next initDao open a fresh file.
     */
    public void setSingleton(DaoManager singleton) {
        DaoManager.singleton = singleton;
        if (db != null) {
            db.close();
        }
    }

    SQLiteDatabase db;
    DaoSession daoSession;

    private DaoManager(String suffix) {
        //创建数据库
        MyOpenHelper myOpenHelper = new MyOpenHelper(AppContext.context(), suffix + "meitudoctor.db");
        db = myOpenHelper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public static DaoManager initDao(String suffix) {
        if (singleton == null) {
            synchronized (DaoManager.class) {
                if (!TextUtils.isEmpty(suffix)) {
                    singleton = new DaoManager(suffix);
                } else {
                    singleton = new DaoManager("");
                }
            }
        }
        return singleton;
    }

    public static DaoManager initDao() {
        if (singleton == null) {
            synchronized (DaoManager.class) {
                if (singleton == null) {
                    String userPhone = UserManager.getInstance().getUserPhone();
                    // With no phone, nothing is created and null is returned.
                    if (!TextUtils.isEmpty(userPhone)) {
                        singleton = new DaoManager(userPhone);
                    }
                }
            }
        }
        return singleton;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
