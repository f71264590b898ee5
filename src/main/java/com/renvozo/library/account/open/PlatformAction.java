package com.renvozo.library.account.open;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 只用于标识 [SDK]->[H5] JS回调时的[accessTokenj.action] 序列
 */
@IntDef(value = {
        PlatformAction.PLATFORM_ACTION_LOGIN,
        PlatformAction.PLATFORM_ACTION_BIND_SDK,
        PlatformAction.PLATFORM_ACTION_CHANGE,
        PlatformAction.PLATFORM_ACTION_VERIFY,
        PlatformAction.PLATFORM_ACTION_BIND_CLIENT,
})
@Retention(RetentionPolicy.CLASS)
public @interface PlatformAction {
    /**
     * 登陆成功
     */
    int PLATFORM_ACTION_LOGIN = 0;
    /**
     * 绑定成功
     */
    int PLATFORM_ACTION_BIND_SDK = 1;
    /**
     * 更换绑定成功
     */
    int PLATFORM_ACTION_CHANGE = 2;
    /**
     * 验证第三方成功
     */
    int PLATFORM_ACTION_VERIFY = 3;
    /**
     * 调用方传回来的，进入第三方授权绑定
     */
    int PLATFORM_ACTION_BIND_CLIENT = 4;
}
