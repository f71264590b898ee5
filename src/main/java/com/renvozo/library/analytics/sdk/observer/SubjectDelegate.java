/*
 * Keeps a list of observers and exposes a single proxy of the observer type that forwards each
 * call to every registered observer. addObserver rejects null and ignores duplicates.
 * getObserverDelegate builds the proxy lazily from the subclass's generic type argument and reuses
 * it afterwards.
 */
package com.renvozo.library.analytics.sdk.observer;

import com.renvozo.library.analytics.base.observer.ObserverSubject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link ObserverSubject} 的实现类，可以用于快速开发定制的观察者模式接口。
 * 在实现 Observer 定义的接口之后，
 * 通过 {@link #getObserverDelegate()} 可以获取所有观察者的代理对象，
 * 直接使用它的函数调用作用所有的观察者。
 *
 * @param <Observer> 观察者的类型
 */
public class SubjectDelegate<Observer> implements ObserverSubject<Observer> {

    /**
     * 监听者列表
     */
    protected final List<Observer> mObservers = new ArrayList<>();
    /**
     * volatile, so the double-checked creation in getObserverDelegate publishes a fully built
     * proxy to other threads.
     */
    private volatile Observer mDelegate;

    @Override
    public void addObserver(Observer observer) {
        if (observer == null) throw new NullPointerException("observer == null");
        synchronized (this) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        synchronized (this) {
            mObservers.remove(observer);
        }
    }

    @Override
    public int getObserverCount() {
        return mObservers.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Observer getObserverDelegate() {
        if (mDelegate == null) {
            synchronized (this) {
                if (mDelegate == null) {
                    ObserverHandler handler = new ObserverHandler();
                    // Requires the runtime class to extend SubjectDelegate directly with an
                    // interface as its type argument, e.g. new SubjectDelegate<Listener>(){};
                    // otherwise the cast or the proxy creation throws.
                    Type genericSuperClass = this.getClass().getGenericSuperclass();
                    Class<Observer> clazz = (Class<Observer>) ((ParameterizedType) genericSuperClass).getActualTypeArguments()[0];
                    mDelegate = (Observer) Proxy.newProxyInstance(handler.getClass().getClassLoader(), new Class[]{clazz}, handler);
                }
            }
        }
        return mDelegate;
    }

    private class ObserverHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            synchronized (SubjectDelegate.this) {
                // Iterating a copy lets an observer add or remove observers from inside a
                // callback. The lock covers the whole broadcast, and an exception from one
                // observer stops delivery to the rest.
                for (Observer observer : new ArrayList<>(mObservers)) {
                    method.invoke(observer, args);
                }
            }
            return null;
        }
    }
}
