package com.renvozo.mtcpweb.jsbridge.generator;

/**
 * Tells the page command schemes apart.
 */
public class SchemeChecker {
    public static final String SCHEME_MTEC = "mtec";

    /** mtec and the schemes that begin with it. */
    public static boolean belongMTEC(String scheme) {
        // A prefix test, so "mtec" and "mtecx" both match; null never does.
        return scheme != null && scheme.startsWith(SCHEME_MTEC);
    }
}
