/*
 * Maps string keys to fixed Chinese display texts for two groups: illness onset times and doctor
 * consultation services. getValueByKey scans the constants for an exact key match, and toMap
 * builds the full key-to-text table. Each lookup walks values() afresh, so there is no shared
 * cached state.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.HashMap;
import java.util.Map;

public enum EnumKeyValue {

    SICKTIME_0("0", "未填写"),
    SICKTIME_1("1", "刚刚发现"),
    SICKTIME_2("2", "三天前"),
    SICKTIME_3("3", "一周前"),
    SICKTIME_4("4", "半个月前"),
    SICKTIME_5("5", "三个月前"),
    SICKTIME_6("6", "半年前"),
    SICKTIME_7("7", "一年前"),
    SICKTIME_8("8", "多年"),

    /*DoctorInfo----医生认证提交信息*/
    DOCTOR_AUTH_001("001", "快速问"),
    DOCTOR_AUTH_002("002", "在线咨询"),
    DOCTOR_AUTH_003("003", "电话咨询"),
    DOCTOR_AUTH_004("004", "视频咨询"),
    DOCTOR_AUTH_005("005", "护肤咨询");

    private final String key;
    private final String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    EnumKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /*
    * 通过key获取value
	* */
    public static String getValueByKey(String key) {
        // Linear scan in declaration order using exact String equality: "1" finds the SICKTIME_1
        // constant, while "01" matches nothing. An unknown key returns an empty string rather than
        // null. A null key also returns empty, since no key equals null.
        EnumKeyValue[] ds = values();
        for (int i = 0; i < ds.length; i++) {
            if (ds[i].getKey().equals(key)) {
                return ds[i].getValue();
            }
        }

        return "";
    }

    /**
     * Builds a new HashMap on each call. The 14 keys ("0" to "8" and "001" to "005") are all
     * distinct, so no entry overwrites another and the map holds 14 entries. Callers get their own
     * copy to change.
     */
    public static Map<String, String> toMap(){
        Map<String, String> map = new HashMap<>();
        EnumKeyValue[] ds = values();
        for (EnumKeyValue ds1 : ds) {
            map.put(ds1.getKey().toString(), ds1.getValue());
        }
        return map;
    }
}
