/*
 * Reads one system property through the hidden android.os.SystemProperties.get method by
 * reflection.
 */
package com.renvozo.pushkit;

import java.lang.reflect.Method;

/**
 * 通过反射读取系统属性 (android.os.SystemProperties)
 */
public class SystemProperties {

    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
