/*
 * A title bar for half-screen pages that inflates its own layout into itself and styles the title
 * from XML attributes. Setters then change the title, show the subtitle or a right button, and set
 * the close button's image, listener and side. On the first layout with a non-zero width, a touch
 * delegate enlarges the close button's tap area.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountHalfScreenTitleView extends FrameLayout {
    private ImageView btnClose; //关闭按钮
    private TextView textView;
    private TextView subTitleView;
    private TextView rightTextView;

    /**
     * Makes the enlarged close area get computed only once, so later layouts, including one after
     * setCloseButton moves the button, keep the first bounds.
     */
    private boolean touchDelegateSet;

    public AccountHalfScreenTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.accountsdk_half_screen_titile_bar, this);
        initChildWidgets(context, attrs);
    }

    private void initChildWidgets(final Context context, AttributeSet attrs) {
        // Minimum bar height of 48dp.
        final int minTouchSize = DeviceUtils.dip2px(48);
        setMinimumHeight(minTouchSize);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        textView = (TextView) findViewById(R.id.tv_title);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountHalfScreenTitleView);
        String text = a.getString(R.styleable.AccountHalfScreenTitleView_accountText);
        // getDimension returns pixels, so the fallback 15 is 15px, not 15sp.
        float size = a.getDimension(R.styleable.AccountHalfScreenTitleView_accountTextSize, 15);
        int color = a.getColor(R.styleable.AccountHalfScreenTitleView_accountTextColor, Color.BLACK);
        a.recycle();
        textView.setText(text);
        // The size is already in pixels, so it is set with the pixel unit to avoid scaling it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(color);
        //设置副标题相关属性
        subTitleView = (TextView) findViewById(R.id.subtitle_view);
        //设置右边按钮相关属性
        rightTextView = (TextView) findViewById(R.id.btn_right);
    }

    public void setBackImageResource(final int backResource) {
        if (btnClose != null) {
            btnClose.setImageDrawable(getContext().getResources().getDrawable(backResource));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero width means no layout has happened yet and the hit rect would be empty.
        if (getWidth() > 0 && !touchDelegateSet && btnClose != null) {
            touchDelegateSet = true;
            final Rect bounds = new Rect();
            btnClose.getHitRect(bounds);
            // Grows the hit rect by half the button's width on each side: a 48x48 button at (0,0)
            // gets a touch area from (-24,-24) to (72,72).
            int x = btnClose.getWidth() >> 1;
            bounds.left -= x;
            bounds.right += x;
            bounds.top -= x;
            bounds.bottom += x;
            // A view holds one touch delegate, so only the close button gets the larger area.
            setTouchDelegate(new TouchDelegate(bounds, btnClose));
        }
    }

    public void setTitle(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Makes the subtitle visible even when the text is null or empty.
     */
    public void setSubTitle(CharSequence text) {
        subTitleView.setVisibility(VISIBLE);
        subTitleView.setText(text);
    }

    public void setOnCloseListener(View.OnClickListener onClickListener) {
        if (btnClose != null) {
            btnClose.setOnClickListener(onClickListener);
        }
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setOnClickListener(listener);
    }

    /**
     * Needs the close button and its FrameLayout params, which are cast without a check.
     */
    public void setCloseButton(int resId, boolean isLeft) {
        btnClose.setImageResource(resId);
        LayoutParams param = (LayoutParams) btnClose.getLayoutParams();
        // Assignment replaces the whole gravity value, including any vertical part.
        param.gravity = isLeft ? Gravity.LEFT : Gravity.RIGHT;
        btnClose.setLayoutParams(param);
    }
}
