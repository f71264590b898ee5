package com.renvozo.skin.doctor.data.event;

/**
 * 账户登录状态更改
 */

public class LoginEvent {
}
