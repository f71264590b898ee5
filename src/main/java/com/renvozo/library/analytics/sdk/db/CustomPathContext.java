/*
 * A ContextWrapper that changes only where database files live. getDatabasePath puts each named
 * file in a Teemo folder under the parent of the app's external files directory, creating the
 * folder and an empty file first. It returns null when external storage is not mounted or the file
 * can't be created. Every other Context call passes through to the wrapped context.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.io.File;
import java.io.IOException;

/**
 * Redirects database files to a "Teemo" folder beside the app's external files directory.
 */
public class CustomPathContext extends ContextWrapper {

    private final String TAG = "CustomPathDataBaseContext";

    public CustomPathContext(Context context) {
        super(context);
    }

    @Override
    public File getDatabasePath(String name) {
        // Returns null when external storage is not mounted. The caller then gets a null database
        // path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            TeemoLog.e(TAG, "SD卡不存在，请加载SD卡");
            return null;
        }
        // getExternalFilesDir("") is the app's external files folder, so its parent is the
        // app-specific external root.
        File fileParentPath = getExternalFilesDir("").getParentFile();
        File dbFilePath = new File(fileParentPath, "Teemo");
        TeemoLog.d(TAG, "dbPath: " + dbFilePath);
        if (!dbFilePath.exists()) {
            dbFilePath.mkdirs();
        }
        // The name is resolved inside the Teemo folder, so a name such as events.db becomes
        // <external root>/Teemo/events.db.
        File dbFile = new File(dbFilePath, name);
        // 判断文件是否存在，不存在则创建文件
        boolean exists = false;
        if (!dbFile.exists()) {
            try {
                exists = dbFile.createNewFile();
            } catch (IOException e) {
                // An IOException leaves exists false, so the method returns null instead of
                // throwing.
                e.printStackTrace();
            }
        } else {
            exists = true;
        }
        // The database file is created empty before SQLite opens it. Null is returned if creation
        // fails.
        if (exists) {
            return dbFile;
        }
        return null;
    }
}
