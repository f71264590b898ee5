/*
 * Single callback that receives, as varargs, the Switcher values that changed.
 */
package com.renvozo.library.analytics.base.observer;

import com.renvozo.library.analytics.base.content.Switcher;

public interface PermissionObserver {
    void onSwitcherChanged(Switcher... changedSwitcher);
}
