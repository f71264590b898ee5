package com.renvozo.skin.doctor.data.event;

/**
 * 绑定手机成功
 */

public class BindPhoneEvent {
}
