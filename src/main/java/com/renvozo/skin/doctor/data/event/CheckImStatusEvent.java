package com.renvozo.skin.doctor.data.event;

/**
 * 检查im链接状态
 */

public class CheckImStatusEvent {
}
