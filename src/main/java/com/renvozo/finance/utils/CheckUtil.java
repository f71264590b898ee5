/*
 * Tests whether a string matches the phone-number pattern in phoneNumReg, compiling it again on
 * each call.
 */
package com.renvozo.finance.utils;

import java.util.regex.Pattern;

/**
 * @desc: 检查工具
 */

public class CheckUtil {

    /**
     * Each alternative is anchored at both ends and spans eleven characters; for example,
     * "13812345678" matches the first one. The field is public and not final, and checkPhoneNum
     * reads it on every call.
     */
    public static String phoneNumReg = "^[1][3,5,8,9][0-9]{9}$|^[9][2,8][0-9]{9}$|^14[5|6|7|8|9][0-9]{8}$|^16[1|2|4|5|6|7][0-9]{8}$|^17[0-8][0-9]{8}$";

    /**
     * 校验手机号
     *
     * @param phoneNum
     * @return
     */
    public static boolean checkPhoneNum(String phoneNum) {
        Pattern pattern = Pattern
                .compile(phoneNumReg);
        return pattern.matcher(phoneNum).find();
    }

}
