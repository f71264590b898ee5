/*
 * Each constant pairs a code key with its label. getValueByKey scans values() in declaration order
 * and returns the first match.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Maps gender codes to display labels: "1" male, "2" female, "3" other.
 */
public enum EnumSexKeyValue {

    SEX_1("1", "男"),
    SEX_2("2", "女"),
    SEX_3("3", "其他");

    private final String key;
    private final String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    EnumSexKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /*
     * 通过key获取value; an unknown key gives ""
     */
    public static String getValueByKey(String key) {
        for (EnumSexKeyValue d : values()) {
            // The constant's key is on the left, so a null key matches nothing. For example, "2"
            // matches SEX_2 and returns its label.
            if (d.getKey().equals(key)) {
                return d.getValue();
            }
        }
        return "";
    }
}
