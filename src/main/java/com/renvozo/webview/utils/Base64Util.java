/*
 * Reads a whole file into memory and returns it as NO_WRAP Base64 through encode, so the file's
 * bytes and their text form are held at once.
 */
package com.renvozo.webview.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Base64 text (no line breaks) of bytes or of a file's content.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeFile(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of file, and each pass copies just the n bytes read, so
            // a short last read adds no stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return encode(out.toByteArray());
        }
    }
}
