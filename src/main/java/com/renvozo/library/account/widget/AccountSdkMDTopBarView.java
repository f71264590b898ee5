/*
 * A title bar view that inflates its own layout into this RelativeLayout: a back button, an
 * optional right image button, a centre title and a right text title. The constructor applies the
 * XML attributes first and then the values from AccountSdkUiManager. Positive ids from the manager
 * override the XML icon and title colour and set the background. Callers then attach click
 * listeners, toggle the right button and set the titles. setRightTitle also writes a static flag
 * that every instance shares.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkMDTopBarView extends RelativeLayout {
    public final static int TOP_BAR_LEFT_VIEW_ID  = R.id.top_bar_left_v;
    public final static int TOP_BAR_RIGHT_VIEW_ID = R.id.top_bar_right_v;
    public final static int TOP_BAR_TITLE_ID      = R.id.top_bar_title;
    public final static int TOP_BAR_RIGHT_TITLE_ID      = R.id.top_bar_right_title;
    /**
     * One flag shared by every instance. Each setRightTitle call resets it to false. It becomes
     * true only when the right title is shown and rightTitleClickable is empty or not 1.
     */
    public static boolean TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = false;

    private ImageButton    mBackBtn;
    private ImageButton    mRightBtn;
    private TextView       mTitleLabelView;
    private TextView       mRightTitle;

    public AccountSdkMDTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root adds the layout's children directly to this view, so the
        // lookups below find them through parentView, which is this view.
        View parentView = inflate(context, R.layout.accountsdk_mtrl_top_layout, this);
        mBackBtn = (ImageButton) parentView.findViewById(TOP_BAR_LEFT_VIEW_ID);
        mRightBtn = (ImageButton) parentView.findViewById(TOP_BAR_RIGHT_VIEW_ID);
        mTitleLabelView = (TextView) parentView.findViewById(TOP_BAR_TITLE_ID);
        mRightTitle = (TextView) parentView.findViewById(TOP_BAR_RIGHT_TITLE_ID);
        View line = parentView.findViewById(R.id.top_bar_line);
        // The divider is forced visible only below API 21. On newer versions it keeps the
        // visibility set in the layout.
        if (Build.VERSION.SDK_INT < 21) {
            line.setVisibility(VISIBLE);
        }
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkMDTopBarView);
            // A missing attribute yields -1, which the > -1 checks below treat as "not set".
            int leftImageResource = typedArray.getResourceId(R.styleable.AccountSdkMDTopBarView_account_md_left_image_src, -1);
            int rightImageResource = typedArray.getResourceId(R.styleable.AccountSdkMDTopBarView_account_md_right_image_src, -1);
            final String title = typedArray.getString(R.styleable.AccountSdkMDTopBarView_account_md_title);
            int titleSize = typedArray.getDimensionPixelSize(R.styleable.AccountSdkMDTopBarView_account_md_label_text_size, -1);
            if (!TextUtils.isEmpty(title)) {
                mTitleLabelView.setText(title);
                // The size is applied only when a title is given too. The pixel value is turned
                // back into dip and set in DIP units, for example 48px at density 3 becomes 16dip,
                // which renders as 48px again.
                if (titleSize != -1) {
                    mTitleLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils.px2dip(context, titleSize));
                }
            }
            if (leftImageResource > -1) {
                mBackBtn.setImageResource(leftImageResource);
            }

            // The right button becomes visible only when an image is supplied. Otherwise it keeps
            // the layout's visibility until showRightView is called.
            if (rightImageResource > -1) {
                mRightBtn.setVisibility(VISIBLE);
                mRightBtn.setImageResource(rightImageResource);
            }

            // Recycled after the last read; the TypedArray must not be touched afterwards.
            typedArray.recycle();
        }
        // These checks run after the XML attributes, so any positive id here replaces the XML
        // icon. A value of 0 or less leaves the XML or layout value in place.
        if (AccountSdkUiManager.getTopBarBackIconResId()>0) {
            mBackBtn.setImageResource(AccountSdkUiManager.getTopBarBackIconResId());
        }
        if (AccountSdkUiManager.getTopBarTitleColorResId()>0) {
           mTitleLabelView.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getTopBarTitleColorResId()));
        }
        if (AccountSdkUiManager.getTopBarBackgroundResId()>0) {
            this.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getTopBarBackgroundResId()));
        }

    }

    private void setTextViewColorFromRes(TextView view, int color) {
        ColorStateList colorStateList = null;
        try {
            colorStateList = ResourcesUtils.getResources().getColorStateList(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (colorStateList != null) {
            view.setTextColor(colorStateList);
        } else {
            view.setTextColor(ResourcesUtils.getResources().getColor(color));
        }
    }

    /**
     * 设置左边按钮的点击监听器
     *
     * @param listener
     */
    public final void setOnLeftClickListener(OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    /**
     * 设置右边按钮的点击监听器 <br/>
     * <br/>
     * Setup on right button click listener.
     *
     * @param listener the listener
     */
    public final void setOnRightClickListener(OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    /**
     * 设置Title的点击监听器 <br/>
     * <br/>
     * Setup on title click listener.
     *
     * @param listener the listener
     */
    public final void setOnTitleClickListener(OnClickListener listener) {
        mTitleLabelView.setOnClickListener(listener);
    }

    public final void setOnRightTitleClickListener(OnClickListener listener) {
        mRightTitle.setOnClickListener(listener);
    }


    /**
     * 隐藏右边按钮 <br/>
     * <br/>
     * Hide right ImageButton.
     */
    public final void hiddenRightView() {
        // The check skips a setVisibility call when the button is already hidden; showRightView
        // does the same for the visible state.
        if (mRightBtn.getVisibility() != GONE) {
            mRightBtn.setVisibility(GONE);
        }
    }

    /**
     * 显示右边按钮 <br/>
     * <br/>
     * Show right ImageButton.
     */
    public final void showRightView() {
        if (mRightBtn.getVisibility() != VISIBLE) {
            mRightBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置标题 <br/>
     * <br/>
     * Set the title of screen.
     *
     * @param title
     */
    public final void setTitle(String title) {
        // A null title is ignored, while an empty string clears the label.
        if (null != title) {
            mTitleLabelView.setText(title);
        }
    }

    public final void setRightTitle(String isVisible,String rightTitle,String rightTitleClickable){
        AccountSdkLog.d("WebViewRightTitle："+"setRightTitle"+isVisible+rightTitle+rightTitleClickable);
        TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = false;
        // An isVisible of "1" hides the right title. An empty or null value, or any other number,
        // lets it be shown. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException out of this method.
        if (!TextUtils.isEmpty(isVisible) && Integer.parseInt(isVisible) == 1){
            mRightTitle.setVisibility(GONE);
        } else {
            // With a null rightTitle the view is left exactly as it was, but the shared flag stays
            // false because of the reset above.
            if (rightTitle != null) {
                mRightTitle.setVisibility(VISIBLE);
                mRightTitle.setText(rightTitle);

                // A rightTitleClickable of "1" gives the light grey colour and leaves the flag
                // false. Any other value, including empty, gives the dark colour and sets the flag
                // true.
                if (!TextUtils.isEmpty(rightTitleClickable) && Integer.parseInt(rightTitleClickable) == 1) {
                    mRightTitle.setTextColor(getResources().getColor(R.color.account_color_dddddd));
                } else {
                    TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = true;
                    mRightTitle.setTextColor(getResources().getColor(R.color.color333333));
                }
            }
        }

    }
}
