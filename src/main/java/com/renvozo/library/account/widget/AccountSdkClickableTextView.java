/*
 * Text view that enlarges its touch area by installing a TouchDelegate on its parent. The delegate
 * covers the view's hit rect grown by 4dp on each side. Layout passes return early while the view
 * is invisible, detached or zero-sized, and when the parent already has a delegate or has not been
 * measured yet.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.library.util.device.DeviceUtils;

/**
 * <p>
 * 扩大可点击区域。
 */
public class AccountSdkClickableTextView extends AppCompatTextView {

    /**
     * Set once and never cleared, so later layouts don't move the delegate's rectangle.
     */
    private boolean isDelegateSet;
    private final Rect rect = new Rect();
    /**
     * Shared by all instances and computed on first use.
     */
    private static int offset = 0;

    public AccountSdkClickableTextView(Context context) {
        super(context);
    }

    public AccountSdkClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }

        ViewGroup parent;
        if (this.getParent() != null) {
            parent = (ViewGroup) this.getParent();
        } else {
            return;
        }

        if (this.getWidth() <= 0 || this.getHeight() <= 0) {
            return;
        }

        // A parent holds a single touch delegate, and an existing one is left in place.
        if (!isDelegateSet && parent.getTouchDelegate() == null
                && parent.getWidth() > 0 && parent.getHeight() > 0) {
            isDelegateSet = true;
            rect.setEmpty();
            getHitRect(rect);
            if (offset == 0) {
                offset = DeviceUtils.dip2px(4);
            }
            // A negative inset grows the rect. For example, hit rect (100, 50, 200, 90) with 4dp =
            // 12px at density 3 becomes (88, 38, 212, 102).
            rect.inset(-offset, -offset);
            parent.setTouchDelegate(new TouchDelegate(rect, this));
        }
    }
}
