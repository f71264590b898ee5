/*
 * Ties the database file named by the caller to the greenDAO schema version. The raw
 * SQLiteDatabase is wrapped in a StandardDatabase so DaoMaster can run its CREATE statements.
 */
package com.renvozo.skin.doctor.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.skin.doctor.data.db.dao.DaoMaster;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens one message database file; creates the tables of DaoMaster's schema and, on a schema
 * change, adds the tables that are missing without dropping the stored messages.
 */
public class MyOpenHelper extends SQLiteOpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name, null, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With true every CREATE uses IF NOT EXISTS, so only absent tables are made and an
        // existing table keeps its old columns.
        DaoMaster.createAllTables(new StandardDatabase(db), true);
    }
}
