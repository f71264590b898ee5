/*
 * Scrolls a header off the top before its content scrolls. Measuring makes the layout taller than
 * its space by the header's height and fits the last child to the full height. Touch interception
 * decides per drag whether this layout or the inner view gets the gesture, using ScrollableHelper
 * to see if the inner view is at its top. Once a drag is taken, onTouchEvent moves this layout's
 * own scroll offset between 0 and the header height.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header: an upward drag first scrolls the header away,
 * then the inner scrollable view scrolls; a downward drag with the inner view at its top brings
 * the header back.
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    /**
     * The header's measured height is the farthest the layout can scroll.
     */
    private int maxScroll() {
        View header = getChildAt(0);
        return header == null ? 0 : header.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children below the header get the whole height, so they fill it once the header is
        // scrolled away.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the last child is measured again, to the full height minus the children between
            // it and the header. With 800 px available and a 50 px tab bar, it gets 750 px.
            if (i == getChildCount() - 1) {
                int used = 0;
                for (int j = 1; j < i; j++) {
                    used += getChildAt(j).getMeasuredHeight();
                }
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
            }
        }
        // Taller than the space by the header height: with an 800 px space and a 200 px header,
        // the layout is 1000 px and scrolling 200 px hides the header.
        setMeasuredDimension(getMeasuredWidth(), height + maxScroll());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up. lastY stays at the down point until a
                // drag is taken, so dy is the whole movement since then.
                float dy = lastY - ev.getY();
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy > 0;
                    // An upward drag is taken while the header is not fully hidden. A downward
                    // drag is taken only when the header is partly hidden and the inner view is at
                    // its top; otherwise the child keeps the gesture.
                    if ((up && getScrollY() < maxScroll()) || (!up && getScrollY() > 0 && helper.isTop())) {
                        dragging = true;
                        // Resetting lastY makes onTouchEvent measure its first step from here, not
                        // from the down point.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            float dy = lastY - ev.getY();
            lastY = ev.getY();
            // Clamped to the range 0 to the header height: at scroll 190 with a 200 px header, a
            // 30 px move stops at 200.
            scrollTo(0, (int) Math.max(0, Math.min(maxScroll(), getScrollY() + dy)));
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // Returning true on down keeps the gesture coming here when no child took the touch.
        return dragging || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
