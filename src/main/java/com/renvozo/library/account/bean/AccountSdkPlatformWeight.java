/*
 * Holds a platform's two fixed ordering weights, Chinese first and English second, set once in the
 * constructor with no setters.
 */
package com.renvozo.library.account.bean;

/**
 * 平台的权重
 */

public class AccountSdkPlatformWeight {
    //中文权重
    private final int mWeight_zh;
    //英文状态权重
    private final int mWeight_en;

    public AccountSdkPlatformWeight(int zh, int en) {
        mWeight_zh = zh;
        mWeight_en = en;
    }

    public int getWeight_en() {
        return mWeight_en;
    }

    public int getWeight_zh() {
        return mWeight_zh;
    }

}
