/*
 * Single-line edit text that shows a clear icon at its right edge while it is focused and
 * non-empty, and empties itself when a touch is released on that icon. The icon is the layout's
 * right compound drawable, or else a fallback drawable shared through a static field. init() sizes
 * the icon and hides it. Focus changes and text changes both call setClearIconVisible; text
 * changes take effect only while the hasFocus field is true. The hint colour comes from the
 * account UI client when it gives a non-zero resource, and otherwise from a default colour. A
 * static helper builds a horizontal shake animation.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

public class AccountSdkClearEditText extends BaseAccountSdkEditText
        implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Loaded by the first instance that has no right drawable and reused by every later one.
     */
    private static Drawable sFixClearIcon;
    private Drawable mClearDrawable;
    /**
     * Holds the latest focus state so that onTextChanged knows whether to update the icon.
     */
    private boolean hasFocus;

    public AccountSdkClearEditText(Context context) {
        this(context, null);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);

        // getCompoundDrawables获取是一个数组，数组0,1,2,3,对应着左，上，右，下
        mClearDrawable = getCompoundDrawables()[2];
        // When the layout gives no right drawable, the shared fallback is loaded once and used.
        if (mClearDrawable == null) {
            if (sFixClearIcon == null) {
                sFixClearIcon = getResources().getDrawable(R.drawable.accountsdk_login_clear_ic);
            }
            mClearDrawable = sFixClearIcon;
        }

        // 设置mClearDrawable的绑定区域
        mClearDrawable.setBounds(0
                , 0
                , mClearDrawable.getIntrinsicWidth()
                , mClearDrawable.getIntrinsicHeight());

        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
        AccountUIClient accountUiClient = MTAccount.getAccountUiClient();
        // A resource id of 0 means the client sets no custom hint colour.
        if (accountUiClient != null && accountUiClient.getAccountEditTextHintColor() != 0) {
            setHintTextColor(getContext().getResources().getColor(accountUiClient.getAccountEditTextHintColor()));
        } else {
            setHintTextColor(getContext().getResources().getColor(R.color.account_color_cccccc));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is checked, so the text clears when the finger lifts. The event still
        // goes to super for normal cursor and focus handling.
        if (mClearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Horizontally, the touch must fall within the icon's strip. For example, width 400,
            // padding 20 and total right padding 60 give an x range of (340, 380).
            int x = (int) event.getX();
            // 判断触摸点是否在水平范围内
            boolean isInnerWidth =
                    (x > (getWidth() - getTotalPaddingRight()))
                            && (x < (getWidth() - getPaddingRight()));
            // 获取删除图标的边界，返回一个Rect对象
            Rect rect = mClearDrawable.getBounds();
            // 获取删除图标的高度
            int height = rect.height();
            // The icon is treated as vertically centred. With a view height of 120 and an icon
            // height of 40, distance is 40, so y must lie in (40, 80).
            int y = (int) event.getY();
            // 计算图标底部到控件底部的距离
            int distance = (getHeight() - height) / 2;
            // 判断触摸点是否在竖直范围内(可能会有点误差)
            // 触摸点的纵坐标在distance到（distance+图标自身的高度）之内
            boolean isInnerHeight = (y > distance && y < (distance + height));
            if (isInnerHeight && isInnerWidth) {
                // Clearing the text fires onTextChanged, which hides the icon while the field is
                // focused.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏或者显示叉图标
     *
     * @param visible visible
     */
    private void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the left, top and bottom drawables are read back and kept.
        Drawable rightDrawable = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0]
                , getCompoundDrawables()[1]
                , rightDrawable
                , getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // On gaining focus, the icon appears only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 改变文本同时改变叉图标的显示
        if (hasFocus) {
            // While unfocused, for example during a programmatic setText, the icon stays hidden.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setShakeAnimation() {
        // Five back-and-forth cycles.
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * Moves the view horizontally by up to 10px either way over 1000 ms. With count 5, the view
     * makes five full swings of 200 ms each.
     */
    public static Animation shakeAnimation(int count) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        Interpolator cycleInterpolator = new CycleInterpolator(count);
        translateAnimation.setInterpolator(cycleInterpolator);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
