/*
 * Push callback contract whose kickout method receives a NotifyKickOut event.
 */
package com.renvozo.library.im.event.user;

import com.renvozo.library.im.event.IPushListener;

public interface AccountPushListener extends IPushListener {
    void kickout(NotifyKickOut event);
}
