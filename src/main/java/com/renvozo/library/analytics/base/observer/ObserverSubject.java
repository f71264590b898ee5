package com.renvozo.library.analytics.base.observer;

/**
 * 观察者模式的中间层接口，
 * 将观察者与观察者的持有人进行中间层的分割，
 * 中间层通过观察者代理直接对其持有的观察者执行回调
 *
 * @param <Observer> 观察者实例
 */
public interface ObserverSubject<Observer> {

    /**
     * 绑定观察者
     *
     * @param observer 观察者实例
     */
    void addObserver(Observer observer);

    /**
     * 观察者的观察者数量
     *
     * @return 总数
     */
    int getObserverCount();

    /**
     * 获取持有人观察者的代理类
     *
     * @return 被代理的观察者
     */
    Observer getObserverDelegate();

    /**
     * 移除观察者
     *
     * @param observer 需要移除的观察者实例
     */
    void removeObserver(Observer observer);
}
