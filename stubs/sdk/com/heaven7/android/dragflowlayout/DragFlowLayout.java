/*
 * Stand-in for android-drag-FlowLayout (heaven7), which no registry here serves: a layout that
 * wraps its item views into rows; an item held down (long press) can be dragged onto another
 * place, which moves it there. Items are added and removed through its DragItemManager.
 */
package com.heaven7.android.dragflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DragFlowLayout extends ViewGroup {
    private DragAdapter adapter;
    private final DragItemManager itemManager = new DragItemManager();
    private View dragging;

    public DragFlowLayout(Context context) {
        this(context, null);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragAdapter(DragAdapter adapter) {
        this.adapter = adapter;
    }

    public DragItemManager getDragItemManager() {
        return itemManager;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, h);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View target = childAt((int) ev.getX(), (int) ev.getY());
            if (target != null && target != dragging) {
                int to = indexOfChild(target);
                removeView(dragging);
                addView(dragging, to);
            }
            dragging = null;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = null;
        }
        return true;
    }

    private View childAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Adds, removes and lists the items, in the order they stand in the layout.
     */
    public class DragItemManager {

        @SuppressWarnings("unchecked")
        public void addItem(Object data) {
            final View view = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), DragFlowLayout.this, false);
            adapter.onBindData(view, getChildCount(), data);
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragging = view;
                    return true;
                }
            });
            addView(view);
        }

        public void removeItem(Object data) {
            for (int i = 0; i < getChildCount(); i++) {
                if (adapter.getData(getChildAt(i)) == data) {
                    removeViewAt(i);
                    return;
                }
            }
        }

        /** A new list each call, so callers may remove items while walking it. */
        @SuppressWarnings("unchecked")
        public <T> List<T> getItems() {
            List<T> items = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                items.add((T) adapter.getData(getChildAt(i)));
            }
            return items;
        }

        public int getItemCount() {
            return getChildCount();
        }
    }
}
