/*
 * Holds manifest metadata key names, the default upload key and the two stat endpoint URLs, plus a
 * selector that picks between the endpoints.
 */
package com.renvozo.library.optimus.apm;

public class Constants {

    public static final String META_APP_KEY = "APM_APP_KEY";
    public static final String META_RSA_KEY = "APM_RSA_KEY";
    public static final String META_VERSION = "APM_VERSION";
    public static final String META_CHANNEL = "APM_CHANNEL";
    public static final String META_PASSWORD = "APM_PASSWORD";

    public static final String DEFAULT_UPLOAD_KEY = "apm";

    public static final String APM_STAT_URL = "https://stat.apm-service.example/apm/stat";
    //apm debug url
    public static final String APM_STAT_URL_TEST = "http://pre.stat.apm-service.example/apm/stat";

    /**
     * isDebug true returns the plain-http test URL; false returns the https production URL.
     */
    public static String getStatUrl(boolean isDebug) {
        return isDebug ? APM_STAT_URL_TEST : APM_STAT_URL;
    }

}
