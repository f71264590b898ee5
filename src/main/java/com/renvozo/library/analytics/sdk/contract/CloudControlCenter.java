/*
 * A read-only view of server settings; the int getters take the fallback to return, as checkUpload
 * does with DEFAULT_TRIGGER_SIZE and DEFAULT_TRIGGER_TIME.
 */
package com.renvozo.library.analytics.sdk.contract;

import java.util.Set;

/**
 * Settings the analytics server hands out (cloud control); each getter takes the value to use
 * when the server gave none.
 */
public interface CloudControlCenter {
    /**
     * AppsCreator treats a null set as no filtering by that list.
     */
    Set<String> getAppListBlackList();

    Set<String> getAppListWhiteList();

    boolean isAppListOn();

    boolean isAllowDebug(String eventName);

    int getSessionTimeout(int defaultTime);

    int getUpdateMinTriggerTime(int defaultTime);

    int getUpdateMinTriggerSize(int defaultSize);

    int getTraceInfoInfoNum(int defaultTraceInfoNum);
}
