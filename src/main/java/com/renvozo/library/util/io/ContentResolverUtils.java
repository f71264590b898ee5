/*
 * Turns a uri into a file path. File uris and uris without a scheme give their path. Content uris
 * are queried for the MediaStore DATA column. Any other scheme gives null.
 */
package com.renvozo.library.util.io;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves a content:// or file:// uri to a file path.
 */
public class ContentResolverUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme, such as one parsed from "/sdcard/a.jpg", is taken as a plain
        // path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A provider without a DATA column gives index -1, so its uris resolve to null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                // The cursor is closed even when the path is returned from inside the try.
                cursor.close();
            }
        }
        return null;
    }
}
