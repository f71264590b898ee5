/*
 * Names used for gid change notifications. EXTRA_GID_INFO_CHANGED_EVENT takes
 * GID_INFO_CHANGED_EVENT's value when the class is initialised.
 */
package com.renvozo.library.analytics.gid;

public class NotifyConstants {

    public static String ACTION_GID_INFO_CHANGE = "com.renvozo.library.analytics.gid.GID_INFO_CHANGED";
    public static String MDID_CHANGED_EVENT = "T_MDID_CHANGED_EVENT";
    @Deprecated
    public static String GID_INFO_CHANGED_EVENT = "T_GID_INFO_CHANGED_EVENT";
    public static String EXTRA_GID_INFO_CHANGED_EVENT = GID_INFO_CHANGED_EVENT;
}
