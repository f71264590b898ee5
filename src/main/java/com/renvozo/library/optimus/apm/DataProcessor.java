package com.renvozo.library.optimus.apm;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Joins the client info and file list into a request body that native code compresses and
 * encrypts. Every native method needs loadLibrariesOnce to have succeeded first.
 */
public class DataProcessor {

    /**
     * Indicate depends' libs are loaded or not
     */
    private static volatile boolean sIsLibLoaded = false;

    public static native boolean compressFile(String source, String dest, String logPassword);

    private static native byte[] nativeProcess(String appKey, String logPassword, String rsaKey, int encryptVersion,
            int compressMode, String clientInfoBody, byte[] logEntries, String fileListBody);

    /**
     *
     * @param context               application context
     * @param logType               log type in client files
     * @param logEntries            log entries need to be uploaded directly
     * @param output                file entries listed in the request body
     */
    public static byte[] process(ApmContext context, String logType, byte[] logEntries, ArrayList<JSONObject> output) {
        String clientInfoBody = ClientInfoEntity.buildClientInfoBody(context, logType);
        String fileListBody = FileListEntity.buildFileListBody(output);
        return nativeProcess(context.getAppKey(), context.getPassword(), context.getRsaKey(),
                context.getEncryptVersion(), 1, clientInfoBody, logEntries, fileListBody);
    }

    /**
     * Wraps a bare base64 key in PEM header and footer lines, split into lines of 64 characters.
     * Example: a 150-character key gives lines of 64, 64 and 22. An empty key gives only the two
     * markers.
     */
    public static String formatRsaKey(String key) {
        StringBuilder rsaKeyFormat = new StringBuilder();
        rsaKeyFormat.append("-----BEGIN PUBLIC KEY-----\n");
        int cursor = 0;
        int length = 64;
        while (cursor < key.length()) {
            int end = cursor + length;
            // The last chunk is shorter than 64 characters, so substring(cursor) is used to avoid
            // reading past the end.
            if (end > key.length()) {
                rsaKeyFormat.append(key.substring(cursor));
                rsaKeyFormat.append("\n");
            } else {
                rsaKeyFormat.append(key.substring(cursor, end));
                rsaKeyFormat.append("\n");
            }
            cursor += length;
        }
        rsaKeyFormat.append("-----END PUBLIC KEY-----\n");
        return rsaKeyFormat.toString();
    }

    /**
     * init load libs
     */
    public DataProcessor() {
        loadLibrariesOnce(null);
    }

    /**
     * Indicate depends' libs are loaded or not
     *
     * @return true if libs are loaded, false otherwise.
     */
    public static boolean isLibLoaded() {
        return sIsLibLoaded;
    }

    /**
     * Load libraries once .
     *
     * @param context Application context. value to be null mean using ordinary way to load library, which may encounter
     *                UnsatisfiedLinkError.
     */
    public static void loadLibrariesOnce(Context context) {
        // Double-checked locking on a volatile flag, so the libraries are loaded at most once,
        // even under concurrent calls.
        if (!sIsLibLoaded) {
            synchronized (DataProcessor.class) {
                if (!sIsLibLoaded) {
                    try {
                        // With a context, ReLinker is used, which can recover from an
                        // UnsatisfiedLinkError. Without one, System.loadLibrary is used. opticomn
                        // is loaded before apm in both cases.
                        if (null != context) {
                            ReLinker.loadLibrary(context, "opticomn");
                            ReLinker.loadLibrary(context, "apm");
                        } else {
                            System.loadLibrary("opticomn");
                            System.loadLibrary("apm");
                        }

                        sIsLibLoaded = true;
                    } catch (Throwable ex) {
                        // Failure leaves the flag false, so a later call tries loading again.
                        sIsLibLoaded = false;
                        ApmLogger.e("loadLibrariesOnce errors.", ex);
                    }
                }
            }
        }
    }

}
