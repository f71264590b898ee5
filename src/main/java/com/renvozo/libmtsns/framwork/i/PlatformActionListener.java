/*
 * Callback base that a platform reports to: onStatus must be implemented, while cancel and
 * progress do nothing unless overridden, so a listener only handles what it needs.
 */
package com.renvozo.libmtsns.framwork.i;

import com.renvozo.libmtsns.framwork.model.ResultMsg;

/**
 * Results of a platform's actions, called on the main thread.
 */
public abstract class PlatformActionListener {

    /**
     * @param action  the action (Platform.ACTION_LOGIN, a platform's ACTION_SHARE_..., ...)
     * @param payload extra results of the action, if any
     */
    public abstract void onStatus(Platform platform, int action, ResultMsg resultMsg, Object... payload);

    public void onCancel(Platform platform, int action) {
    }

    public void onActionProgress(Platform platform, int action, int progress) {
    }
}
