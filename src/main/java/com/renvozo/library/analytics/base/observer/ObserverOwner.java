package com.renvozo.library.analytics.base.observer;

/**
 * 观察者的持有人
 */

public interface ObserverOwner<Observer> {

    /**
     * 方法调用后成为Observer的ObserverSubject
     *
     * @param observerSubject 订阅消息的辅助Subject
     */
    void inject(ObserverSubject<Observer> observerSubject);
}
