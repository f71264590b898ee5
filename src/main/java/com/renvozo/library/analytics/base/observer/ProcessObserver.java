/*
 * Callback for process start that passes an ObserverAtom carrying a String and its two timestamps.
 */
package com.renvozo.library.analytics.base.observer;

public interface ProcessObserver {
    void onProcessStart(ObserverAtom<String> atom);
}
