/*
 * Routes log calls at six levels (v, i, d, w, e, f) to a pluggable LogImp and does nothing while
 * none is set. Each level has four overloads that fill in the default tag or a null throwable and
 * funnel into one three-argument method. That method replaces a null message with "noMsg" and,
 * when a throwable is given, appends a newline and its printed stack trace before calling the
 * matching logX method. The printer and the default tag are plain mutable fields with no
 * synchronization.
 */
package com.renvozo.library.optimus.log;

import com.renvozo.library.optimus.log.impl.LogImp;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The Log Core Class
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class Doggy {
    // Default tag used by every overload that takes no tag; setTag replaces it.
    private String mTag = "Meitu";
    // Null means logging is off: each three-argument level method checks it and drops the call.
    private LogImp mLogImp = null;


    public Doggy() {
    }

    public Doggy(LogImp logPrinter) {
        setLogPrinter(logPrinter);
    }

    /**
     * set Imp to impl the log function
     *
     * @param logImp Imp
     */
    public void setLogPrinter(LogImp logImp) {
        this.mLogImp = logImp;
    }

    /**
     * @return true if the log functions is enable.
     */
    public boolean isEnable() {
        // Enabled only means a printer is attached; no level filtering happens here.
        return mLogImp != null;
    }

    /**
     * Set The Global Tag
     *
     * @param tag The Tag
     */
    public void setTag(String tag) {
        this.mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    /* logV Methods */

    public void v(String msg) {
        v(mTag, msg);
    }

    public void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public void v(String msg, Throwable tr) {
        v(mTag, msg, tr);
    }

    public void v(Throwable tr) {
        // Overload resolution picks v(String msg, Throwable tr) here, so the default tag is also
        // used as the message: v(tr) logs tag mTag with message mTag followed by the stack trace.
        // The i, d, w, e and f versions behave the same way.
        v(mTag, tr);
    }

    public void v(String tag, String msg, Throwable tr) {
        // A null message becomes "noMsg" before the printer check, so a printer never receives a
        // null message; the tag is passed through as given, including null.
        if (msg == null) {
            msg = "noMsg";
        }

        if (mLogImp != null) {
            if (tr == null) {
                mLogImp.logV(tag, msg);
            } else {
                // Example: msg "fail" with an IOException gives "fail", a newline, then the full
                // trace text with its own trailing line breaks.
                mLogImp.logV(tag, msg + '\n' + getStackTraceString(tr));
            }
        }
    }

    /* logI Methods */
    public void i(String msg) {
        i(mTag, msg);
    }

    public void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public void i(String msg, Throwable tr) {
        i(mTag, msg, tr);
    }

    public void i(Throwable tr) {
        // Like v(Throwable), this resolves to i(String msg, Throwable tr), so the tag doubles as
        // the message.
        i(mTag, tr);
    }

    public void i(String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "noMsg";
        }

        if (mLogImp != null) {
            if (tr == null) {
                mLogImp.logI(tag, msg);
            } else {
                mLogImp.logI(tag, msg + '\n' + getStackTraceString(tr));
            }
        }
    }

    /* logD Methods */

    public void d(String msg) {
        d(mTag, msg);
    }

    public void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public void d(String msg, Throwable tr) {
        d(mTag, msg, tr);
    }

    public void d(Throwable tr) {
        d(mTag, tr);
    }

    public void d(String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "noMsg";
        }

        if (mLogImp != null) {
            if (tr == null) {
                mLogImp.logD(tag, msg);
            } else {
                mLogImp.logD(tag, msg + '\n' + getStackTraceString(tr));
            }
        }
    }


    /* logW Methods */

    public void w(String msg) {
        w(mTag, msg);
    }

    public void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public void w(String msg, Throwable tr) {
        w(mTag, msg, tr);
    }

    public void w(Throwable tr) {
        w(mTag, tr);
    }

    public void w(String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "noMsg";
        }

        if (mLogImp != null) {
            if (tr == null) {
                mLogImp.logW(tag, msg);
            } else {
                mLogImp.logW(tag, msg + '\n' + getStackTraceString(tr));
            }
        }
    }

    /* logE Methods */

    public void e(String msg) {
        e(mTag, msg);
    }

    public void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public void e(String msg, Throwable tr) {
        e(mTag, msg, tr);
    }

    public void e(Throwable tr) {
        e(mTag, tr);
    }

    public void e(String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "noMsg";
        }

        if (mLogImp != null) {
            if (tr == null) {
                mLogImp.logE(tag, msg);
            } else {
                mLogImp.logE(tag, msg + '\n' + getStackTraceString(tr));
            }
        }
    }


    /* logF Methods */

    public void f(String msg) {
        f(mTag, msg);
    }

    public void f(String tag, String msg) {
        f(tag, msg, null);
    }

    public void f(String msg, Throwable tr) {
        f(mTag, msg, tr);
    }

    public void f(Throwable tr) {
        f(mTag, tr);
    }

    public void f(String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "noMsg";
        }

        if (mLogImp != null) {
            if (tr == null) {
                mLogImp.logF(tag, msg);
            } else {
                mLogImp.logF(tag, msg + '\n' + getStackTraceString(tr));
            }
        }
    }


    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     * @return result
     */
    private String getStackTraceString(Throwable tr) {
        // 256 is only the starting buffer size; the writer grows as the trace needs.
        StringWriter sw = new StringWriter(256);
        // Autoflush is off, so the explicit flush below is what moves buffered text into sw before
        // it is read.
        PrintWriter pw = new PrintWriter(sw, false);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
