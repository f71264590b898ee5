/*
 * Holds int codes for appeal channels, phone 1 and email 2, plus a bind-phone scene flag at 1 <<
 * 4, which is 16.
 */
package com.renvozo.library.account.bean;

public final class AccountAppeal {

    /**
     * 手机应申诉
     */
    public static final int APPEAL_PHONE = 1;

    /**
     * 邮箱应申诉
     */
    public static final int APPEAL_EMAIL = 2;

    /**
     * 绑定手机号场景
     */
    public static final int APPEAL_SCENE_BIND_PHONE = 1 << 4;

}
