/*
 * Empty event type; posting it carries only its class, no data.
 */
package com.renvozo.skin.doctor.data.event;

public class RefreshChatEvent {
}
