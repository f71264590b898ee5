/*
 * Represents a server push telling this account it has been kicked out. It carries a reason code,
 * a device name, a login time and a text. The static is() lets a dispatcher recognise such a
 * package by command id 62 before building this type.
 */
package com.renvozo.library.im.event.user;

import com.renvozo.library.im.event.IMNotify;
import com.renvozo.library.im.protobuf.base.PackageEntity;

public class NotifyKickOut extends IMNotify {
    /**
     * 被其他设备登录登录的原因
     */
    public static final int REASON_LOGIN = 0;
    /**
     * 账号被封
     */
    public static final int REASON_BLOCKED = 1;
    /**
     * 管理员操作
     */
    public static final int REASON_ADMIN  = 2;

    public final           int     reason;
    public final           String  deviceName;
    public final           long    loginTime;
    public final           String  text;

    public NotifyKickOut(long userId, int reason, String deviceName, long loginTime, String text) {
        // The 62 passed here matches the command id that is() tests, so created notices and
        // matched packages use the same id.
        super(0L, 1, 62, userId);
        this.reason = reason;
        this.deviceName = deviceName;
        this.loginTime = loginTime;
        this.text = text;
    }

    public static boolean is(PackageEntity entity) {
        // A null entity returns false instead of throwing.
        return entity != null && entity.getBizHeaderEntity().getCommand_id() == 62;
    }
}
