/*
 * Holds one observer subject for each notification kind and lets components register observers, or
 * owners, on them. An owner is given the subject itself through inject, while an observer is added
 * to the subject's list. Notifications go through the subject's delegate and are sent only when at
 * least one observer is registered. This class sends only base-mode and process-start
 * notifications itself; the other subjects are package-private fields.
 */
package com.renvozo.library.analytics.sdk.content;

import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.BaseModeObserver;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.observer.PermissionObserver;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.base.observer.SubjectDelegate;

/**
 * 通知中心，根据事件分发
 * <li>{@link AppVisibilityObserver}</li>
 * <li>{@link EventAddedObserver}</li>
 * <li>{@link ProcessObserver}</li>
 * <li>{@link PermissionObserver}</li>
 * <li>{@link BaseModeObserver}</li>
 */
public class ObserverCenter {

    /**
     * Each field is an anonymous SubjectDelegate subclass, one for each observer interface, so
     * other classes in this package can reach the subjects directly.
     */
    final ObserverSubject<AppVisibilityObserver> appVisibilitySubject = new SubjectDelegate<AppVisibilityObserver>() {
    };
    final ObserverSubject<EventAddedObserver> eventAddedSubject = new SubjectDelegate<EventAddedObserver>() {
    };
    final ObserverSubject<ProcessObserver> processSubject = new SubjectDelegate<ProcessObserver>() {
    };
    final ObserverSubject<PermissionObserver> permissionSubject = new SubjectDelegate<PermissionObserver>() {
    };
    final ObserverSubject<BaseModeObserver> baseModeSubject = new SubjectDelegate<BaseModeObserver>() {
    };

    public void notifyBaseModeChanged(boolean isBaseMode) {
        // With no observers registered the delegate call is skipped completely.
        if(baseModeSubject.getObserverCount() > 0) {
            baseModeSubject.getObserverDelegate().onBaseModeChange(isBaseMode);
        }
    }
    public void notifyProcessObserver() {
        if(processSubject.getObserverCount() > 0) {
            // The observers receive the current process id as a string.
            ObserverAtom<String> info = new ObserverAtom<String>(String.valueOf(android.os.Process.myPid()));
            processSubject.getObserverDelegate().onProcessStart(info);
        }
    }

    /**
     * 注册前后台切换观测器
     * @param observer 观测器
     */
    public void registerAppVisibilityObserver(AppVisibilityObserver observer) {
        appVisibilitySubject.addObserver(observer);
    }

    /**
     * 注册前后台切换owner
     * @param owner 前后台切换业务需求方
     */
    public void registerAppVisibilityOwner(ObserverOwner<AppVisibilityObserver> owner) {
        // An owner gets the whole subject instead of being added as an observer, so it decides for
        // itself how to use the subject.
        owner.inject(appVisibilitySubject);
    }

    /**
     * 注册BaseMode状态观测器
     * @param observer 观测器
     */
    public void registerBaseModeObserver(BaseModeObserver observer) {
        baseModeSubject.addObserver(observer);
    }

    /**
     * 注册新增事件观测器
     * @param observer 观测器
     */
    public void registerEventAddedObserver(EventAddedObserver observer) {
        eventAddedSubject.addObserver(observer);
    }

    /**
     * 注册新增事件观测器owner
     * @param owner 新增事件观测器业务需求方
     */
    public void registerEventAddedOwner(ObserverOwner<EventAddedObserver> owner) {
        owner.inject(eventAddedSubject);
    }

    /**
     * 注册进程观测器
     * @param observer 观测器
     */
    public void registerProcessObserver(ProcessObserver observer) {
        processSubject.addObserver(observer);
    }

    /**
     * 注册开关切换观测器
     * @param observer 观测器
     */
    public void registerSwitcherObserver(PermissionObserver observer){
        // Despite the method name, the observer is added to the permission subject; WifiCollector
        // is one such observer and receives onSwitcherChanged. This class only collects these
        // observers and sends them nothing.
        permissionSubject.addObserver(observer);
    }
}
