/*
 * Reads the FLAG_DEBUGGABLE bit from the app's own ApplicationInfo. Only when that bit is clear
 * and a debugger is connected does it kill its own process, which ends the app at once.
 */
package com.renvozo.skin.doctor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;

/**
 * Anti-tamper check: a release build (not marked debuggable in its manifest) that finds a
 * debugger attached ends its own process.
 */
public class DebuggerUtils {

    public static void checkDebuggableInNotDebugModel(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!debuggable && Debug.isDebuggerConnected()) {
            Process.killProcess(Process.myPid());
        }
    }
}
