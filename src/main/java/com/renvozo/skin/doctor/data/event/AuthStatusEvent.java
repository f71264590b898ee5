package com.renvozo.skin.doctor.data.event;

/**
 * 认证状态变化
 */

public class AuthStatusEvent {
}
