/*
 * Custom top bar that inflates a back area, an optional close item, a title and a right title,
 * then styles them from AccountSdkUiManager settings. The title is placed by computing its left
 * margin rather than by centring rules. setTitle, setRightTitle and the left menu's layout
 * listener all funnel through sendTitleLayoutMessage2Handler. That queues one message for the
 * handler, which calls layoutTitlePosition with the left menu width recorded by the listener. Text
 * updates are posted to the same handler, and release clears the queue and detaches the listener.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * 顶部状态栏
 */
public class AccountSdkTopBar extends RelativeLayout {

    private static final String TAG = "TopActionBar";

    /**
     * 显示内容布局view
     */
    private RelativeLayout rlayoutTopbar;

    private TextView tvwTitle = null;

    /**
     * Static, so it is shared by every bar: setRightTitle resets it to false, and only the posted
     * runnable for an enabled right title sets it true, so it reflects the latest call on any
     * instance.
     */
    public static boolean TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = false;

    /**
     * Public ids so callers can find the left area, the close item and the right title inside the
     * inflated layout.
     */
    public static final int TOP_BAR_LEFT_LAYOUT_ID = R.id.tvw_leftmenu_rl;

    public static final int TOP_BAR_LEFT_SUB_ID = R.id.tvw_leftmenu_sub;

    public static final int TOP_BAR_RIGHT_TITLE_ID = R.id.tvw_right_title;

    // 右侧标题
    private TextView tvwRightTitle = null;

    private TextView leftMenu = null;

    /**
     * 15 dp in pixels, set in the constructor; it is the gap added after the left menu when the
     * title is too wide to centre.
     */
    private float mTitleMarginLeftMinValue;

    /**
     * Screen width, not the measured width of this view, so the centring math assumes the bar
     * spans the whole screen.
     */
    private int mTopBarWidth;

    private ViewGroup mLayoutLeftMenu;

    private RelativeLayout mLeftLayout;

    private TextView mLeftSubMenu;

    /**
     * Latest title from setTitle, or the text captured from the title view by the layout listener;
     * reused as the title to measure when only the right title changes.
     */
    private CharSequence mCurrentTitle;

    private CharSequence mCurrentRightTitle = "";

    private static final int MSG_HANDLER_TILTE_LAYOUT = 1;

    /**
     * Delay in milliseconds for a re-layout triggered by a left menu width change.
     */
    private static final int TIME_LAYOUT_DELAYED = 400;

    /**
     * Pixel width of the left menu container as last reported by the layout listener; it stays 0
     * until that first layout, so earlier calculations treat the left area as empty.
     */
    private int mLayoutLeftWidth;


    /**
     * A Handler built with no Looper binds to the constructing thread's looper, so messages and
     * posted text updates run on that thread in queue order.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_HANDLER_TILTE_LAYOUT) {
                Bundle argus = msg.getData();

                // A missing bundle key reads back as null, and layoutTitlePosition does nothing
                // for an empty title, so the margin then stays unchanged.
                layoutTitlePosition(argus.getString("title"), argus.getString("rightTitle"));
            }
        }
    };

    /**
     * 布局变化监听
     */
    private View.OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                oldRight, int oldBottom) {
            int w = right - left;
            // Only a width change re-centres the title; changes in height or position alone are
            // ignored.
            if (mLayoutLeftWidth != w) {
                mLayoutLeftWidth = w;
                if (tvwTitle != null) {
                    // Falls back to the shown text when setTitle was never called, for example
                    // when the title came only from the XML attribute.
                    if (TextUtils.isEmpty(mCurrentTitle)) {
                        mCurrentTitle = tvwTitle.getText();
                    }
                    sendTitleLayoutMessage2Handler(mCurrentTitle, mCurrentRightTitle, true);
                }
            }
        }
    };

    public AccountSdkTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTopBarWidth = DeviceUtils.getScreenWidth(context);
        mTitleMarginLeftMinValue = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
                        .getDisplayMetrics());
        // Must run before the attributes are read, because setText writes to views that newViews
        // looks up.
        newViews(context);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkTopBar);
        setText(tvwTitle, attributes, R.styleable.AccountSdkTopBar_account_barTitle);
        setText(leftMenu, attributes, R.styleable.AccountSdkTopBar_account_leftMenu);
        attributes.recycle();
    }

    /**
     * A missing or zero resource id blanks the view, so a bar declared without these attributes
     * starts with empty text.
     */
    private void setText(TextView textView, TypedArray attributes, int attrId) {
        if (textView != null && attributes != null) {
            int strId = attributes.getResourceId(attrId, 0);
            if (strId != 0) {
                textView.setText(getResources().getString(strId));
            } else
                textView.setText("");
        }
    }

    private void newViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.accountsdk_top_bar, this, true);
        rlayoutTopbar = (RelativeLayout) findViewById(R.id.rlayout_topbar);

        leftMenu = (TextView) findViewById(R.id.tvw_leftmenu);
        ImageView ivLeftMenu = (ImageView) findViewById(R.id.tvw_leftmenu_iv);
        tvwTitle = (TextView) findViewById(R.id.tvw_title);
        tvwRightTitle = (TextView) findViewById(R.id.tvw_right_title);

        mLayoutLeftMenu = (ViewGroup) findViewById(R.id.layout_left_menu);
        // Width changes of this container drive the delayed re-centring of the title.
        mLayoutLeftMenu.addOnLayoutChangeListener(layoutChangeListener);

        mLeftLayout = (RelativeLayout) findViewById(R.id.tvw_leftmenu_rl);
        mLeftSubMenu = (TextView) findViewById(R.id.tvw_leftmenu_sub);

        View tvwLine = findViewById(R.id.account_tvw_line_v);
        // Each AccountSdkUiManager resource id is applied only when positive; otherwise the
        // inflated layout's own value stays.
        if (AccountSdkUiManager.isShowTitleLine()) {
            tvwLine.setVisibility(View.VISIBLE);
            if (AccountSdkUiManager.getTopBarTitleLineResId() > 0)
                tvwLine.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getTopBarTitleLineResId()));
        } else {
            tvwLine.setVisibility(View.GONE);
        }

        if (AccountSdkUiManager.getTopBarBackgroundResId() > 0)
            rlayoutTopbar.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager
                    .getTopBarBackgroundResId()));
        if (AccountSdkUiManager.getTopBarBackIconResId() > 0)
            ivLeftMenu.setImageResource(AccountSdkUiManager.getTopBarBackIconResId());

        if (AccountSdkUiManager.getTopBarCloseResId() > 0) {
            // A failing drawable lookup is only printed, leaving the layout's default close icon.
            try {
                Drawable drawable = getResources().getDrawable(AccountSdkUiManager.getTopBarCloseResId());
                mLeftSubMenu.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AccountSdkUiManager.getTopBarTitleColorResId() > 0) {
            tvwTitle.setTextColor(ResourcesUtils.getColor(
                    AccountSdkUiManager.getTopBarTitleColorResId()));
        }

        if (AccountSdkUiManager.getTopBarBackCloseTextColorResId() > 0) {
            setTextViewColorFromRes(leftMenu, AccountSdkUiManager.getTopBarBackCloseTextColorResId());
            setTextViewColorFromRes(mLeftSubMenu, AccountSdkUiManager.getTopBarBackCloseTextColorResId());
        }

        // Hiding the back text takes precedence; its margin is applied only when the text stays
        // visible.
        if (AccountSdkUiManager.isTopBarBackTextGone())
            leftMenu.setVisibility(View.GONE);
        else if (AccountSdkUiManager.getTopBarBackTextMarginLeft() > 0) {
            LayoutParams lp = (LayoutParams) leftMenu.getLayoutParams();
            lp.leftMargin = AccountSdkUiManager.getTopBarBackTextMarginLeft();
            leftMenu.setLayoutParams(lp);
        }

        if (AccountSdkUiManager.getTopBarBackIconMarginLeft() > 0) {
            // The cast assumes the left layout sits in a LinearLayout; when it has no params yet,
            // new wrap-by-match params carry the margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLeftLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = AccountSdkUiManager.getTopBarBackIconMarginLeft();
            } else {
                layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = AccountSdkUiManager.getTopBarBackIconMarginLeft();
                mLeftLayout.setLayoutParams(layoutParams);
            }
        }
    }

    private void setTextViewColorFromRes(TextView textView, int colorResId) {
        // Tries a ColorStateList first so pressed or disabled states work, and falls back to a
        // single colour if that lookup throws.
        ColorStateList colorStateList = null;
        try {
            colorStateList = ResourcesUtils.getResources().getColorStateList(colorResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        } else {
            textView.setTextColor(ResourcesUtils.getResources().getColor(colorResId));
        }
    }

    /**
     * 设置标题的最大字符数
     */
    public void setTitleMaxEms(int maxEms) {
        if (tvwTitle != null) {
            tvwTitle.setMaxEms(maxEms);
        }
    }

    public void setBackground(int resid) {
        // Non-positive ids are ignored; each target gets its own drawable from the resources.
        if (resid > 0) {
            setBackgroundDrawable(getResources().getDrawable(resid));
            if (rlayoutTopbar != null)
                rlayoutTopbar.setBackgroundDrawable(getResources().getDrawable(resid));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackgroundDrawable(new ColorDrawable(color));
        // The inner layout is assigned only in newViews, so a call before that affects this view
        // alone.
        if (rlayoutTopbar != null)
            rlayoutTopbar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setTitle(CharSequence themeName) {
        // A null title is ignored, while an empty one is accepted and clears the text.
        if (themeName == null)
            return;

        mCurrentTitle = themeName;

        if (tvwTitle != null) {
            // The layout message is queued before the text runnable, so the margin is computed for
            // the new string before it appears.
            sendTitleLayoutMessage2Handler(themeName, mCurrentRightTitle, false);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    tvwTitle.setText(themeName.toString());
                }
            });
        }
    }

    /**
     * isHidden and isDisable count as true only when they parse to 1; any other non-empty text
     * that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    public void setRightTitle(final String isHidden, final CharSequence themeName, final String isDisable) {
        TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = false;
        if (!TextUtils.isEmpty(isHidden) && Integer.parseInt(isHidden) == 1) {
            // The hidden path queues no re-layout, so the title margin keeps room for the previous
            // right title until the next layout.
            tvwRightTitle.setVisibility(GONE);
            mCurrentRightTitle = "";
            return;
        }
        mCurrentRightTitle = themeName;
        if (tvwRightTitle != null) {
            // Measures against the latest title set through setTitle, or the displayed text when
            // none has been set.
            sendTitleLayoutMessage2Handler(TextUtils.isEmpty(mCurrentTitle) ? tvwTitle.getText() : mCurrentTitle, themeName, false);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    tvwRightTitle.setVisibility(VISIBLE);
                    tvwRightTitle.setText(themeName);
                    if (!TextUtils.isEmpty(isDisable) && Integer.parseInt(isDisable) == 1) {
                        // Disabled: grey text and the shared clickable flag stays false.
                        tvwRightTitle.setTextColor(getResources().getColor(R.color.account_color_dddddd));
                    } else {
                        TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = true;
                        tvwRightTitle.setTextColor(getResources().getColor(R.color.color333333));
                    }
                }
            });
        }
    }

    public void release() {
        // Drops queued layout messages and posted text updates and detaches the listener; call it
        // when the host screen is torn down.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mLayoutLeftMenu != null)
            mLayoutLeftMenu.removeOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 发送标题布局的消息到handler
     */
    private void sendTitleLayoutMessage2Handler(CharSequence title, CharSequence rightTitle, boolean delayed) {
        // A pending message is replaced by one sent at once, whatever the delayed flag is, so at
        // most one layout is queued and the newest text wins; the 400 ms delay applies only when
        // nothing is pending.
        if (mHandler.hasMessages(MSG_HANDLER_TILTE_LAYOUT)) {
            mHandler.removeMessages(MSG_HANDLER_TILTE_LAYOUT);
            Message msg = mHandler.obtainMessage(MSG_HANDLER_TILTE_LAYOUT);
            Bundle argus = new Bundle();
            // Empty texts are left out of the bundle rather than stored as empty strings.
            if (!TextUtils.isEmpty(title))
                argus.putString("title", title.toString());
            if (!TextUtils.isEmpty(rightTitle))
                argus.putString("rightTitle", rightTitle.toString());
            msg.setData(argus);
            mHandler.sendMessage(msg);
        } else {
            Message msg = mHandler.obtainMessage(MSG_HANDLER_TILTE_LAYOUT);
            Bundle argus = new Bundle();
            if (!TextUtils.isEmpty(title))
                argus.putString("title", title.toString());
            if (!TextUtils.isEmpty(rightTitle))
                argus.putString("rightTitle", rightTitle.toString());
            msg.setData(argus);
            if (delayed) {
                mHandler.sendMessageDelayed(msg, TIME_LAYOUT_DELAYED);
            } else {
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 设置标题靠左侧的位置
     *
     * @param title      标题
     * @param rightTitle 右侧显示的标题
     */
    private void layoutTitlePosition(String title, String rightTitle) {
        // With a 1080 px bar, a 200 px left menu and no right title, the space is 1080 − 400 =
        // 680; a 300 px title gets margin (680 − 300) / 2 + 200 = 390, leaving 390 px on each
        // side.
        float ala;

        if (!TextUtils.isEmpty(title)) {
            float titleLenght = StaticLayout.getDesiredWidth(title,
                    tvwTitle.getPaint());

            float rightLenght = 0;
            if (!TextUtils.isEmpty(rightTitle)) {
                rightLenght = StaticLayout.getDesiredWidth(rightTitle, tvwRightTitle.getPaint());
            }

            // A right title takes its real width from the space; without one, the left width is
            // reserved on both sides so the title is centred on the screen.
            if (rightLenght != 0) {
                ala = mTopBarWidth - mLayoutLeftWidth - rightLenght;
            } else {
                ala = mTopBarWidth - mLayoutLeftWidth * 2;
            }
            // Too wide, for example 800 px against 680: the title starts 15 dp after the left menu
            // instead.
            if (ala < titleLenght) {
                setTitleMarginLeftValue((int) (mLayoutLeftWidth + mTitleMarginLeftMinValue));
            } else {
                setTitleMarginLeftValue((int) ((ala - titleLenght) / 2f + mLayoutLeftWidth));

            }
        }
    }

    /**
     * 动态设置标题的margin left 值
     */
    private void setTitleMarginLeftValue(int leftVlaue) {
        // Inside a RelativeLayout subclass, LayoutParams means RelativeLayout.LayoutParams; the
        // margin is skipped while the title has no params.
        LayoutParams lp = (LayoutParams) tvwTitle
                .getLayoutParams();
        if (lp != null) {
            lp.leftMargin = leftVlaue;// 设置textView的左边距
            tvwTitle.setLayoutParams(lp);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Routes clicks to the left back area only; the bar itself gets no listener.
        mLeftLayout.setOnClickListener(listener);
    }


    public void setOnClickLeftSubListener(OnClickListener listener) {
        mLeftSubMenu.setOnClickListener(listener);
    }

    public void setOnClickRighTitleListener(OnClickListener listener) {
        tvwRightTitle.setOnClickListener(listener);
    }

    public TextView getLeftMenu() {
        return leftMenu;
    }


    public final void hiddenLeftSubView() {
        if (mLeftSubMenu.getVisibility() != View.GONE) {
            mLeftSubMenu.setVisibility(GONE);
        }
    }

    /**
     * Makes the left sub menu visible, the counterpart of hiddenLeftSubView.
     */
    public final void showRightView() {
        if (mLeftSubMenu.getVisibility() != View.VISIBLE) {
            mLeftSubMenu.setVisibility(VISIBLE);

        }
    }

}
