/*
 * Redirects database files for any SQLiteOpenHelper built on this context, so its database opens
 * under files/mtcpdownload.
 */
package com.renvozo.mtcpdownload.b;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * Keeps the download databases in their own folder (files/mtcpdownload) instead of databases/.
 */
public class DbContextWrapper extends ContextWrapper {

    public DbContextWrapper(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(getFilesDir(), "mtcpdownload");
        // The folder is created on first use, before the path is handed to SQLite.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
