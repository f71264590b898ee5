/*
 * Single callback that receives the new base-mode value as a boolean.
 */
package com.renvozo.library.analytics.base.observer;

public interface BaseModeObserver {
    void onBaseModeChange(boolean newBaseMode);
}
