/*
 * Holds values the host supplies, in static fields that web pages read. Each value stays null or 0
 * until its setter is called, so readers must handle the unset case.
 */
package com.renvozo.mtcpweb;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Host values the web pages get in their common parameters; the host sets them when it knows them.
 */
public class MTCPWebHelper {
    /**
     * Set once when the class is first loaded, so it holds whatever
     * BaseApplication.getApplication() returned at that moment.
     */
    public static Context applicationContext = BaseApplication.getApplication();

    private static String sAppClientId;
    private static String sChannel;
    private static String sGid;
    private static int sUserLocale;

    public static String getAppClientId() {
        return sAppClientId;
    }

    public static void setAppClientId(String appClientId) {
        sAppClientId = appClientId;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getGid() {
        return sGid;
    }

    public static void setGid(String gid) {
        sGid = gid;
    }

    public static int getUserLocale() {
        return sUserLocale;
    }

    public static void setUserLocale(int userLocale) {
        sUserLocale = userLocale;
    }
}
