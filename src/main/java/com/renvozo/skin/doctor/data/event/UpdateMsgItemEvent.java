/*
 * Event type holding one private status int, starting at 0.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * 更新消息列表条目事件
 */

public class UpdateMsgItemEvent {
    private int status = 0;
}
