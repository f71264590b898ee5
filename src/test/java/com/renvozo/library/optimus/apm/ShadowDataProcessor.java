/*
 * Robolectric uses these two static methods in place of DataProcessor's native ones; each passes
 * every argument to ApmNativeLib unchanged and returns its result as is.
 */
package com.renvozo.library.optimus.apm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Binds DataProcessor's native methods to the Java stand-in of the native library
 * (stubs/sdk ApmNativeLib), as the loaded libapm would on a device.
 */
@Implements(DataProcessor.class)
public class ShadowDataProcessor {

    @Implementation
    protected static boolean compressFile(String source, String dest, String logPassword) {
        return ApmNativeLib.compressFile(source, dest, logPassword);
    }

    /**
     * The eight arguments are forwarded in their declared order, so any change to the native
     * signature must be mirrored here and in ApmNativeLib.process.
     */
    @Implementation
    protected static byte[] nativeProcess(String appKey, String logPassword, String rsaKey, int encryptVersion,
                                          int compressMode, String clientInfoBody, byte[] logEntries, String fileListBody) {
        return ApmNativeLib.process(appKey, logPassword, rsaKey, encryptVersion, compressMode, clientInfoBody,
                logEntries, fileListBody);
    }
}
