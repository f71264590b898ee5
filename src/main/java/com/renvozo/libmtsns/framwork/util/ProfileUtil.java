/*
 * Supplies a fixed authority string that never varies between calls.
 */
package com.renvozo.libmtsns.framwork.util;

/**
 * 获取配置
 */
public class ProfileUtil {

    /**
     * @return 授权域
     */
    public static String getProfileAuthority() {
        return "com.mt.mtxx.mtxx.libmtsns";
    }

}
