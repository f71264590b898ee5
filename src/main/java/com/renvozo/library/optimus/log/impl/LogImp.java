/*
 * Receives each message with its tag already chosen. Dog's logcat printer maps V to Log.v and so
 * on up to F, which goes to Log.wtf.
 */
package com.renvozo.library.optimus.log.impl;

/**
 * Printer behind a Doggy: one method per level.
 */
public interface LogImp {
    void logV(String tag, String msg);

    void logD(String tag, String msg);

    void logI(String tag, String msg);

    void logW(String tag, String msg);

    void logE(String tag, String msg);

    void logF(String tag, String msg);
}
