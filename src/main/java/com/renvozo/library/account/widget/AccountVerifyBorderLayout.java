/*
 * LinearLayout that draws the verification-code border and forces its height to exactly 46 dp,
 * whatever height the parent offers.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvozo.library.account.R;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * 验证码边框布局
 */

public class AccountVerifyBorderLayout extends LinearLayout {

    /**
     * Static pixel height cached on first use and shared by all instances.
     */
    private static int size;

    public AccountVerifyBorderLayout(Context context) {
        this(context, null);
    }

    public AccountVerifyBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (size == 0)
            size = DeviceUtils.dip2px(46);

        setBackgroundResource(R.drawable.accountsdk_verify_border);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size == 0)
            size = DeviceUtils.dip2px(46);
        // Only the height spec is replaced with EXACTLY; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
    }
}
