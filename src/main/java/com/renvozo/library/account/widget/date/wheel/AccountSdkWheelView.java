package com.renvozo.library.account.widget.date.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items (the date picker's year, month and day). Dragging scrolls it;
 * on release it settles on the nearest item and tells the scrolling listeners.
 */
public class AccountSdkWheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private AccountSdkWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private float scrollOffset;
    private float lastY;
    private boolean scrolling;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnAccountSdkWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnAccountSdkWheelChangedListener> changingListeners = new ArrayList<>();

    public AccountSdkWheelView(Context context) {
        this(context, null);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
    }

    public AccountSdkWheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(AccountSdkWheelAdapter adapter) {
        // The current item stays: the caller sets it again for the new range (the date dialog
        // moves the 31st to the last day of a shorter month and hears of the move).
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnAccountSdkWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
            // An animated move is a scroll of the wheel: it ends like one dragged by hand.
            if (animated && !scrolling) {
                for (OnAccountSdkWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingStarted(this);
                    listener.onScrollingFinished(this);
                }
            }
        }
    }

    public void addScrollingListener(OnAccountSdkWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnAccountSdkWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addChangingListener(OnAccountSdkWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnAccountSdkWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private float itemHeight() {
        return paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int count = adapter.getItemsCount();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, x, y, i == 0 ? selectedPaint : paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnAccountSdkWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                while (scrollOffset > itemHeight / 2 && (cyclic || currentItem > 0)) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -itemHeight / 2 && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnAccountSdkWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
