/*
 * Fixed-capacity object pool guarded by one lock. release pushes an instance onto an array-backed
 * stack, and acquire pops the most recently released one, returning null when the stack is empty.
 */
package com.renvozo.library.account.camera.library.util;

import androidx.core.util.Pools;

/**
 * 线程安全的对象池，容量在构造时指定。
 */
public class SynchronizedPool<T> implements Pools.Pool<T> {
    private final Object mLock = new Object();

    private final Object[] mPool;

    private int mPoolSize;

    public SynchronizedPool(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        // Slots below mPoolSize hold pooled instances, and the slots above stay null.
        mPool = new Object[capacity];
    }

    @Override
    public T acquire() {
        synchronized (mLock) {
            if (mPoolSize > 0) {
                final int lastPooledIndex = mPoolSize - 1;
                Object instance = mPool[lastPooledIndex];
                // Clearing the slot drops the pool's reference, so the caller alone holds the
                // instance.
                mPool[lastPooledIndex] = null;
                mPoolSize--;
                return (T) instance;
            }
            return null;
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (mLock) {
            // An instance already in the pool is refused by identity, so it is never handed out
            // twice; a full pool also refuses, and the caller keeps the object.
            if (isInPool(instance)) {
                return false;
            }
            if (mPoolSize < mPool.length) {
                mPool[mPoolSize] = instance;
                mPoolSize++;
                return true;
            }
            return false;
        }
    }

    /**
     * Check whether the given <code>instance</code> is in the pool
     */
    private boolean isInPool(T instance) {
        for (int i = 0; i < mPoolSize; i++) {
            if (mPool[i] == instance) {
                return true;
            }
        }
        return false;
    }
}
