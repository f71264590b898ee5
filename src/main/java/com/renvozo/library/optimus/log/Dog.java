/*
 * Switches a Doggy between logcat output and silence by setting its printer. One shared LogImp
 * forwards each level to the matching android.util.Log call.
 */
package com.renvozo.library.optimus.log;

import android.util.Log;

import com.renvozo.library.optimus.log.impl.LogImp;

/**
 * Global switch of Doggy loggers: an added Doggy prints to logcat, a removed one is silenced
 * again.
 */
public class Dog {
    /**
     * One instance serves every added Doggy; it holds no state of its own.
     */
    private static final LogImp LOGCAT = new LogImp() {
        @Override
        public void logV(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void logD(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void logI(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void logW(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void logE(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void logF(String tag, String msg) {
            // Level F goes to Log.wtf, Android's level for conditions that should never happen.
            Log.wtf(tag, msg);
        }
    };

    public static void addDoggy(Doggy doggy) {
        // Null is ignored here and in removeDoggy.
        if (doggy != null) {
            doggy.setLogPrinter(LOGCAT);
        }
    }

    public static void removeDoggy(Doggy doggy) {
        if (doggy != null) {
            doggy.setLogPrinter(null);
        }
    }
}
