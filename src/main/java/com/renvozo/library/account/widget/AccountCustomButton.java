/*
 * A button that, when inflated from XML, may take its background and text color from the global UI
 * client, and that tracks the enabled state last requested through setEnabled. updateUI shows
 * state changes by alpha when a background exists, and otherwise disables the view through the
 * superclass without touching that tracked state. dispatchTouchEvent relies on the difference: a
 * view disabled by updateUI but last requested enabled still fires its click listener on a tap
 * without movement.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * 自定义按钮控件
 */
public class AccountCustomButton extends AppCompatButton implements UpdatableUI {

    /**
     * Set by any MOVE event after the latest DOWN, so a dragged touch does not count as a tap.
     */
    private boolean isMove = false;
    /**
     * The state from inflation or the latest setEnabled call; updateUI's superclass call leaves it
     * unchanged.
     */
    private boolean isEnableSet = false;

    public AccountCustomButton(Context context) {
        super(context);
    }

    public AccountCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setIncludeFontPadding(false);

        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null) {
            Drawable background = uiClient.getAccountSureButtonBackground();
            if (background != null) {
                // The default of -1 means the corner radius is changed only when accountRadius
                // gives a positive size, and only for a GradientDrawable background.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountCustomButton);
                float radius = a.getDimensionPixelSize(R.styleable.AccountCustomButton_accountRadius, -1);
                if (radius > 0.0f) {
                    if (background instanceof GradientDrawable) {
                        ((GradientDrawable) background).setCornerRadius(radius);
                    }
                }
                a.recycle();
                setBackground(background);
            }
            // A zero resource id means no color was configured, so the XML or theme color stays.
            if (uiClient.getAccountSureButtonTextColor() != 0) {
                setTextColor(context.getResources().getColor(uiClient.getAccountSureButtonTextColor()));
            }
        }

        isEnableSet = isEnabled();
    }

    @Override
    public void updateUI(boolean isEnable) {
        if (getBackground() != null) {
            // With a background the view stays enabled and only its opacity changes, 1 for enabled
            // and 0.5 for disabled.
            if (isEnable) {
                setAlpha(1f);
            } else {
                setAlpha(0.5f);
            }
        } else {
            // Calls the superclass directly so isEnableSet keeps the requested state for the touch
            // check below.
            super.setEnabled(isEnable);
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        isEnableSet = enabled;
        super.setEnabled(enabled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // True only after updateUI disabled a view that setEnabled last enabled; the event still
        // reaches the superclass afterwards.
        if (!isEnabled() && isEnableSet) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                isMove = false;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                isMove = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (!isMove) {
                    // performClick runs the click listener even while the view is disabled.
                    performClick();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
