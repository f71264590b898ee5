package com.renvozo.skin.doctor.data.event;

/**
 * im链接状态
 */

public class ImSocketConnectEvent {
}
