/*
 * Reads a whole file from the app's assets into a String, decoding the bytes with the platform
 * default charset; any IOException is printed and an empty string is returned instead.
 */
package com.renvozo.library.analytics.provider;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    public static String readAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            int available = is.available();
            byte[] buffer = new byte[available];
            is.read(buffer);
            is.close();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(buffer, 0, available);
            return outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so callers get an empty string on failure and never
        // null.
        return "";
    }

}
