/*
 * Immutable message holder that pairs a parameter with a wall-clock time and a time elapsed since
 * boot; the one-argument constructor reads both clocks when it runs.
 */
package com.renvozo.library.analytics.base.observer;

import android.os.SystemClock;

/**
 * 观察者模式使用的数据封装，用于封装观察者模式传递的数据
 */
public class ObserverAtom<Param> {
    /**
     * 观察者消息参数，每种参数代表不同的消息
     */
    public final Param mParam;
    /**
     * 标注该消息的时间
     */
    public final long mTime;
    /**
     * 标注时间，使用系统开机时间
     */
    public final long usingTime;

    public ObserverAtom(Param mParam) {
        this(mParam, System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    /**
     * The Long arguments are unboxed into long fields, so passing a null time throws
     * NullPointerException.
     */
    public ObserverAtom(Param mParam, Long mTime, Long elapsedTime) {
        this.mParam = mParam;
        this.mTime = mTime;
        usingTime = elapsedTime;
    }
}
