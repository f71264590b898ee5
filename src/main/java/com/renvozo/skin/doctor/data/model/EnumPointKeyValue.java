/*
 * Maps string scan-type keys to Chinese body-part names. getValueByKey scans the constants for an
 * exact match, and toMap builds the whole table. Each call walks values() again, so there is no
 * shared cached state.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Bean 通用类: 不同san_type值对应的部位
 */
public enum EnumPointKeyValue {

    POINT_0("0", "--"),
    POINT_1("1", "脸"),
    POINT_2("2", "耳朵"),
    POINT_3("3", "鼻子"),
    POINT_4("4", "后脑"),
    POINT_5("5", "脖子"),
    POINT_6("6", "胸部"),
    POINT_7("7", "肩部"),
    POINT_8("8", "背部"),
    POINT_9("9", "腹部"),
    POINT_10("10", "臀部"),
    POINT_11("11", "阴部"),
    POINT_12("12", "手"),
    POINT_13("13", "指甲"),
    POINT_14("14", "胳膊"),
    POINT_15("15", "脚"),
    POINT_16("16", "腿"),
    POINT_17("17", "膝盖");

    private final String key;
    private final String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    EnumPointKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /*
    * 通过key获取value
	* */
    public static String getValueByKey(String key) {
        // Exact String match in declaration order: "10" returns the POINT_10 text, but "010" or "
        // 10" find nothing. An unknown or null key gives an empty string, which differs from key
        // "0", whose text is "--".
        EnumPointKeyValue[] ds = values();
        for (int i = 0; i < ds.length; i++) {
            if (ds[i].getKey().equals(key)) {
                return ds[i].getValue();
            }
        }

        return "";
    }

    /**
     * Returns a new HashMap on every call. The 18 keys "0" to "17" are distinct, so the map ends
     * with 18 entries and none overwrite another.
     */
    public static Map<String, String> toMap(){
        Map<String, String> map = new HashMap<>();
        EnumPointKeyValue[] ds = values();
        for (EnumPointKeyValue ds1 : ds) {
            map.put(ds1.getKey().toString(), ds1.getValue());
        }
        return map;
    }

}
