/*
 * Runs a once-per-second countdown on a Handler and sends the current count to listeners held by
 * weak reference. start seeds the count and calls process, which notifies listeners, schedules the
 * next tick and decrements. handleMessage repeats this until the count drops below zero. stop
 * cancels pending ticks, and because of the weak references, registering does not keep a listener
 * alive.
 */
package com.renvozo.finance.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CountDownTimer {

    private final int MSG_WHAT = 1;
    private final int frequency = 1000;
    public int countDown;
    public boolean isCounting;
    /**
     * Built with the no-argument Handler constructor, so ticks run on the looper of the thread
     * that creates the timer.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT)
                process();
        }
    };
    private List<WeakReference<CountDownListener>> weakReferenceList;

    public CountDownTimer() {
        weakReferenceList = new ArrayList<>();
    }

    /**
     * Ignored while already counting, so a second start cannot double the tick rate. For example,
     * start(3) notifies 3, 2, 1 and 0 one second apart and then stops.
     */
    public void start(int countDown) {
        if (isCounting) {
            return;
        }
        isCounting = true;
        this.countDown = countDown;

        try {
            process();
        } catch (Exception e) {
            isCounting = false;
            e.printStackTrace();
        }
    }

    private void process() {
        // The stop test runs before notifying, so 0 is still delivered and the following tick ends
        // counting without a notification.
        if (countDown < 0) {
            isCounting = false;
        }
        if (!isCounting) {
            return;
        }
        notifyListeners();
        mHandler.sendEmptyMessageDelayed(MSG_WHAT, frequency);

        // Decremented after notifying and scheduling, so listeners see the value from before this
        // step.
        countDown--;
    }

    /**
     * With resetCount, a final count of 0 goes to listeners before cancelling;
     * removeCallbacksAndMessages(null) drops every pending tick on this handler.
     */
    public void stop(boolean resetCount) {
        if (resetCount) {
            countDown = 0;
            notifyListeners();
        }
        isCounting = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void register(CountDownListener listener) {
        // Duplicates are found by identity and skipped.
        if (-1 == index(listener)) {
            weakReferenceList.add(new WeakReference<>(listener));
        }
    }

    public void unRegister(CountDownListener listener) {
        if (null == listener) {
            // A null listener clears every registration.
            weakReferenceList.clear();
        } else {
            int i = index(listener);
            if (i > -1 && i < weakReferenceList.size()) {
                weakReferenceList.remove(i);
            }
        }
    }

    public void notifyListeners() {
        for (int i = 0; i < weakReferenceList.size(); i++) {
            // Cleared references are skipped here but stay in the list.
            if (weakReferenceList.get(i).get() != null) {
                weakReferenceList.get(i).get().countDown(countDown);
            }
        }
    }

    public int index(CountDownListener listener) {
        for (int i = 0; i < weakReferenceList.size(); i++) {
            // Compares by reference identity, so a cleared slot matches a null listener.
            if (weakReferenceList.get(i).get() == listener) {
                return i;
            }
        }
        return -1;
    }

    public interface CountDownListener {
        public void countDown(int count);
    }

}
