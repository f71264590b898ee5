/*
 * EditText that keeps the caret at the end of its text on every selection change and consumes a
 * touch-down arriving within 500 ms of the previous one.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 光标始终保持在文本末尾，并忽略短时间内的重复按下
 */
public class AccountSdkVerifyCodeEditText extends EditText {
    public AccountSdkVerifyCodeEditText(Context context) {
        super(context);
    }

    public AccountSdkVerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkVerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any caret move or selection, by touch or by code, is reset to the end.
        setSelection(getText().length());
    }

    private long lastTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // lastTime is also updated when a press is swallowed, so a steady burst of taps stays
            // blocked until a 500 ms gap.
            if (currentTime - lastTime < 500) {
                lastTime = currentTime;
                return true;
            }
            lastTime = currentTime;
        }
        return super.onTouchEvent(event);
    }
}
