/*
 * Counts calls to updateFps, one per rendered frame, and whenever at least a second of wall-clock
 * time has built up, publishes the count as the frame rate and starts a new window. The rate
 * reaches the listener on the given handler's thread while that handler is still reachable, and on
 * the caller's thread otherwise.
 */
package com.renvozo.library.account.camera.library.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 帧率采样
 */
public final class FpsSampler {

    private long mLastTime = 0;
    private long mTotalTime = 0;
    private long mFrameCount = 0;
    private long mFps;

    private OnFpsUpdateListener mOnFpsUpdateListener;
    private WeakReference<Handler> mWeakHandler;

    public FpsSampler(OnFpsUpdateListener onFpsUpdateListener, Handler handler) {
        mOnFpsUpdateListener = onFpsUpdateListener;
        mWeakHandler = new WeakReference<>(handler);
    }

    /**
     * Returns the last published rate, not a live one; the call that closes a window resets the
     * count without adding its own frame.
     */
    public long updateFps() {
        long currTime = System.currentTimeMillis();
        mTotalTime += (currTime - mLastTime);

        if (mTotalTime >= 1000L) {
            mFps = mFrameCount;
            if (mOnFpsUpdateListener != null) {
                final Handler handler = mWeakHandler.get();
                if (handler != null) {
                    // The runnable reads mFps when it runs, so a later window may already have
                    // replaced the value by then.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnFpsUpdateListener.onFpsUpdate(mFps);
                        }
                    });
                } else {
                    mOnFpsUpdateListener.onFpsUpdate(mFps);
                }
            }

            mFrameCount = 0;
            mTotalTime = 0;
        } else {
            ++mFrameCount;
        }
        mLastTime = currTime;

        return mFps;
    }

    public interface OnFpsUpdateListener {
        void onFpsUpdate(long fps);
    }
}
