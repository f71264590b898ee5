/*
 * Wraps ViewPager.onInterceptTouchEvent in a catch for IllegalArgumentException. When one is
 * thrown, the pager reports that it does not intercept and leaves the event to its children.
 */
package com.renvozo.skin.doctor.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable images: a touch the pager cannot handle (the multi-touch pointer
 * errors of ViewPager) is dropped instead of crashing.
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The zoomable image below then keeps handling the gesture.
            return false;
        }
    }
}
