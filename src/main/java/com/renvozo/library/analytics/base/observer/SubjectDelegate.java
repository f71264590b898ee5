/*
 * Keeps a list of observers without duplicates and exposes one dynamic proxy that implements the
 * observer interface, so each call on the proxy is replayed on every registered observer. Adding,
 * removing and snapshotting all lock on this object. The proxy is built lazily with double-checked
 * locking, and the volatile field lets other threads see it fully built. The observer interface is
 * read from the subclass's generic superclass.
 */
package com.renvozo.library.analytics.base.observer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SubjectDelegate<Observer> implements ObserverSubject<Observer> {

    protected final List<Observer> observers = new ArrayList<>();

    private volatile Observer observerProxy = null;

    @Override
    public void addObserver(Observer observer) {

        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public int getObserverCount() {
        return observers.size();
    }

    @Override
    public Observer getObserverDelegate() {
        if (observerProxy == null) {
            synchronized (this) {
                if (observerProxy == null) {
                    InvocationHandler invocationHandler = new ObserverHandler();
                    // This needs a subclass that fixes the type argument, such as new
                    // SubjectDelegate<AppVisibilityObserver>(){}, which yields
                    // AppVisibilityObserver here. A plain new SubjectDelegate<>() has Object as
                    // its generic superclass, which is not a ParameterizedType, so this cast
                    // throws.
                    Class<?> claz = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    Class<?>[] interfaces = {claz};
                    observerProxy = (Observer) Proxy.newProxyInstance(invocationHandler.getClass().getClassLoader(), interfaces, invocationHandler);
                }
            }
        }
        return observerProxy;
    }

    @Override
    public void removeObserver(Observer observer) {
        synchronized (this) {
            observers.remove(observer);
        }
    }

    /**
     * Observer 实例代理类
     * 方法调用直接转移给 Observer 集合
     */
    private class ObserverHandler implements InvocationHandler {
        ObserverHandler() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {

            List<Observer> tmpObservers;
            synchronized (SubjectDelegate.this) {
                // The copy is taken under the lock, and callbacks then run outside it, so
                // observers can add or remove themselves during a callback.
                tmpObservers = new LinkedList<>(observers);
            }

            for (Observer observer : tmpObservers) {
                // An exception thrown by an observer arrives wrapped in InvocationTargetException
                // and ends the loop, so the observers after it miss that call.
                method.invoke(observer, args);
            }

            // Every proxied call returns null, which fits the void callbacks of the observer
            // interfaces.
            return null;
        }
    }
}
