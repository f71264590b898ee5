/*
 * Gives helpers for opening and reading bundled asset files, closing streams without throwing, and
 * copying one stream to another while a listener tracks progress. Asset access goes through the
 * context's AssetManager, and each failure returns null or an empty string rather than throwing.
 * copyStream asks the listener after each buffer, and the listener can only halt the copy while
 * under three quarters done.
 */
package com.renvozo.finance.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {

    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;
    /**
     * Total used for progress when the input stream cannot report its size.
     */
    public static final int DEFAULT_IMAGE_TOTAL_SIZE = 512000;
    /**
     * Percentage at or above which a listener's request to stop is ignored.
     */
    public static final int CONTINUE_LOADING_PERCENTAGE = 75;
    private static final String TAG = "IOUtils";

    public static InputStream getInputStreamFromAssets(Context context, final String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        AssetManager asManager = getAssetManager(context);

        if (asManager == null) {
            return null;
        }

        try {
            return asManager.open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static AssetManager getAssetManager(Context context) {
        final Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        AssetManager asManager = resources.getAssets();
        if (asManager == null) {
            return null;
        }

        return asManager;
    }

    private IOUtils() {
    }

    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static boolean copyStream(InputStream inputStream, OutputStream outputStream, CopyListener copyListener, int bufferSize)
            throws IOException {
        // available() is only an estimate, so a zero or negative value falls back to
        // DEFAULT_IMAGE_TOTAL_SIZE, which also keeps the later percentage division from dividing
        // by zero.
        int inputSize = inputStream.available();
        if (inputSize <= 0) {
            inputSize = DEFAULT_IMAGE_TOTAL_SIZE;
        }

        int bytesCopied = 0;
        byte[] bytes = new byte[bufferSize];

        // Asking the listener once at zero bytes lets it cancel before any data is read.
        if (shouldStopLoading(copyListener, bytesCopied, inputSize)) {
            return false;
        }
        for (int count = inputStream.read(bytes, 0, bufferSize); count != -1; count = inputStream.read(bytes, 0,
                bufferSize)) {
            outputStream.write(bytes, 0, count);
            bytesCopied += count;
            if (shouldStopLoading(copyListener, bytesCopied, inputSize)) {
                return false;
            }
        }
        // Output is flushed only on full completion, not when the listener stops the copy early.
        outputStream.flush();

        return true;
    }

    private static boolean shouldStopLoading(CopyListener copyListener, int bytesCopied, int total) {
        // Stops only if a listener exists, returns false, and progress is below 75%. With total
        // 512000 and 400000 copied, 40000000/512000 = 78, so the copy continues despite a false
        // return. Past the estimated total the percentage exceeds 100 and stopping is no longer
        // possible.
        return copyListener != null && !copyListener.onBytesCopied(bytesCopied, total) && ((bytesCopied * 100) / total) < CONTINUE_LOADING_PERCENTAGE;
    }

    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public static String getTextFromAssetsFile(Context context, String fileName) {
        if (context == null) {
            return "";
        }

        String result = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing file or any read error yields an empty string, never null.
        return (result == null) ? "" : result;
    }
}
