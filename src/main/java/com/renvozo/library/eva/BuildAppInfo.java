/*
 * Exposes build metadata (number, type, timestamp and project name) as strings read from the
 * shared configuration map. Each value is stored as a string entry whose name starts with eva_.
 */
package com.renvozo.library.eva;

import java.util.Map;

/**
 * 基础信息
 */
class BuildAppInfo implements BuildInfo {

    /**
     * Holds the map passed in rather than a copy, so it reads the same data as the channel config
     * built from that map.
     */
    private final Map<String, Object> mMap;
    private static String EXTENSION_MESSAGE_PREFIX = "eva_";
    private static String EXTENSION_MESSAGE_KEY_BUILD_NUMBER = EXTENSION_MESSAGE_PREFIX + "build_number";
    private static String EXTENSION_MESSAGE_KEY_BUILD_TYPE = EXTENSION_MESSAGE_PREFIX + "build_type";
    private static String EXTENSION_MESSAGE_KEY_BUILD_TIMESTAMP = EXTENSION_MESSAGE_PREFIX + "build_timestamp";
    private static String EXTENSION_MESSAGE_KEY_PROJECT_NAME = EXTENSION_MESSAGE_PREFIX + "project_name";

    BuildAppInfo(Map<String, Object> values) {
        mMap = values;
    }


    @Override
    public String getBuildTimestamp() {
        return getValue(AppConfig.Item.TYPE_STRING, EXTENSION_MESSAGE_KEY_BUILD_TIMESTAMP, null);
    }

    @Override
    public String getBuildNumber() {
        return getValue(AppConfig.Item.TYPE_STRING, EXTENSION_MESSAGE_KEY_BUILD_NUMBER, null);
    }

    @Override
    public String getBuildType() {
        return getValue(AppConfig.Item.TYPE_STRING, EXTENSION_MESSAGE_KEY_BUILD_TYPE, null);
    }

    @Override
    public String getProjectName() {
        return getValue(AppConfig.Item.TYPE_STRING, EXTENSION_MESSAGE_KEY_PROJECT_NAME, null);
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(String type, String key, T def) {
        T value = (T) mMap.get(ResourcesParser.buildTypedName(type, key));
        return value != null ? value : def;
    }
}
