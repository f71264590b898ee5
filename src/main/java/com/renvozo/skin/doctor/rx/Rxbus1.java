/*
 * Process-wide event bus. post pushes any object into one shared subject, and toObservable returns
 * a stream filtered by class. Subscribers see only events posted after they subscribe.
 */
package com.renvozo.skin.doctor.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class Rxbus1 {

    private static volatile Rxbus1 mDefaultInstance;

    private final Subject<Object> mBus;

    private Rxbus1() {
        // Serialized so that post may be called from several threads without overlapping onNext
        // calls.
        mBus = PublishSubject.create().toSerialized();
    }

    /**
     * 获取单例的RxBus
     *
     * @return
     */
    public static Rxbus1 getInstance() {
        // Double-checked locking; the volatile field makes the built instance visible to other
        // threads.
        if (mDefaultInstance == null) {
            synchronized (Rxbus1.class) {
                if (mDefaultInstance == null) {
                    mDefaultInstance = new Rxbus1();
                }
            }
        }
        return mDefaultInstance;
    }


    /**
     * 提供了一个新的事件
     *
     * @param o
     */
    public void post(Object o) {
        mBus.onNext(o);
    }

    /**
     * 根据传递的 eventType 类型返回特定类型(eventType)的 被观察者
     *
     * @param eventType
     * @param <T>
     * @return
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType keeps events that are instances of eventType, so a posted subclass also reaches
        // subscribers of its parent class.
        return mBus.ofType(eventType);
    }

    /**
     * 判断是否有订阅者
     */
    public boolean hasObservers() {
        return mBus.hasObservers();
    }

    public void reset() {
        // Drops only the static reference. Existing subscribers stay on the old bus, and the next
        // getInstance builds a new one that they do not hear.
        mDefaultInstance = null;
    }

}
