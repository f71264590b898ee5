/*
 * Guards against repeated clicks with one boolean flag. Every method is synchronized, so a check
 * and set from one thread cannot interleave with another.
 */
package com.renvozo.library.util.ui.activity;

/**
 * Lock that lets one click through and ignores the next ones until it is released.
 */
public class IgnoreClickLock {
    private boolean ignoreClick = false;

    /** @return true if a click is already being handled (the caller should ignore this one). */
    public synchronized boolean beginIgnoreNextClick() {
        // The first caller sets the flag and gets false; later callers get true until end or reset
        // clears it.
        if (ignoreClick) {
            return true;
        }
        ignoreClick = true;
        return false;
    }

    public synchronized void endIgnoreNextClick() {
        ignoreClick = false;
    }

    public synchronized void resetIgnoreClick() {
        ignoreClick = false;
    }
}
