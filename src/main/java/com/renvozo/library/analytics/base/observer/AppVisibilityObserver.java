/*
 * Callbacks for the app becoming invisible or visible again; neither passes arguments.
 */
package com.renvozo.library.analytics.base.observer;

/**
 * 用于监听App在前后台切换的观察者
 */
public interface AppVisibilityObserver {
    void onAppInvisible();

    void onAppVisible();
}
