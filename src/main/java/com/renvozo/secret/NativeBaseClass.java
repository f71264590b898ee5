/*
 * Loads the native "mtcrypt" library. It tries System.loadLibrary first and, if that throws, falls
 * back to ReLinker, which needs the context stored in MTCryptConfig.
 */
package com.renvozo.secret;

import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeBaseClass {
    public static void loadSecretLibrary() {
        try {
            System.loadLibrary("mtcrypt");
        } catch (Throwable t) {
            Log.e("loadSecretLibrary", " System load mtcrypt error");
            t.printStackTrace();
            // Without a stored context the fallback cannot run, so the failure is only logged and
            // the library stays unloaded.
            if (MTCryptConfig.mContext != null) {
                try {
                    ReLinker.loadLibrary(MTCryptConfig.mContext, "mtcrypt");
                } catch (UnsatisfiedLinkError e) {
                    Log.e("loadSecretLibrary", "ReLinker load mtcrypt error");
                    e.printStackTrace();
                }
            } else {
                Log.e("MtSecret", "loadSecretLibrary, mContext == null");
            }
        }
    }
}
