/*
 * A fixed-height ConstraintLayout title bar with a back button and a right-side text title. The
 * constructor sets the title from XML and lets the account UI client replace the back icon. The
 * first layout pass in which the title is visible and has a size installs a TouchDelegate that
 * widens the title's tap area, and it is never recomputed afterwards. setImageButton can also move
 * the back button to either side by rewriting its constraints.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkNewTopBar extends ConstraintLayout {
    public final static int TOP_BAR_BACK_ID       = R.id.top_iv_back;
    public final static int TOP_BAR_TITLE_ID      = R.id.top_tv_title;

    private ImageButton mBackBtn;
    private TextView mRightTitle;
    /**
     * Set once the TouchDelegate is installed, so later layouts keep the first rectangle even if
     * the title moves or resizes.
     */
    private boolean mTouchDelegateSet;

    /**
     * This starts as true, on the assumption that the inflated layout places the back button on
     * the left. setImageButton compares against this value to skip constraint work.
     */
    private boolean isAlignLeft = true;

    public AccountSdkNewTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View mView = inflate(context, R.layout.accountsdk_new_top_layout, this);
        mBackBtn = (ImageButton) mView.findViewById(TOP_BAR_BACK_ID);
        mRightTitle = (TextView) mView.findViewById(TOP_BAR_TITLE_ID);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkNewTopBar);
            String rightTitle = typedArray.getString(R.styleable.AccountSdkNewTopBar_account_top_title);
            // The title is made visible only when the attribute is non-empty. Otherwise it keeps
            // the layout's visibility.
            if(!TextUtils.isEmpty(rightTitle)){
                if(mRightTitle.getVisibility() != VISIBLE){
                    mRightTitle.setVisibility(VISIBLE);
                }
                mRightTitle.setText(rightTitle);
            }
            typedArray.recycle();
        }

        AccountUIClient accountUiClient = MTAccount.getAccountUiClient();
        // A null client or an id of 0 leaves the layout's default back icon.
        if(accountUiClient!=null && accountUiClient.getTopBarBackIconResId()!=0){
            mBackBtn.setImageResource(accountUiClient.getTopBarBackIconResId());
        }

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Installation waits for a layout in which both this bar and the title have nonzero size
        // and the title is visible. A title that is hidden at first gets the delegate on the first
        // layout after it appears.
        if (!mTouchDelegateSet && getWidth() > 0 && getHeight() > 0 && mRightTitle.getWidth() > 0 && mRightTitle.getHeight() > 0 && mRightTitle.getVisibility() == VISIBLE) {
            final Rect hitRect = new Rect();
            mRightTitle.getGlobalVisibleRect(hitRect);
            // Enlarge the right title's touch area by 4dp on each side.
            int extraMargin = -DeviceUtils.dip2px(4);
            // A negative inset grows the rectangle. At density 2, extraMargin is -8, so a 100x40
            // rectangle becomes 116x56.
            hitRect.inset(extraMargin, extraMargin);
            setTouchDelegate(new TouchDelegate(hitRect, mRightTitle));
            mTouchDelegateSet = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height always comes from the dimen resource with EXACTLY, whatever height the parent
        // offers. Only the width follows the parent's spec.
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.accountsdk_top_bar_height);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 设置左边按钮的点击监听器
     *
     * @param listener
     */
    public final void setOnBackClickListener(OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public final void setOnRightTitleClickListener(OnClickListener listener) {
        mRightTitle.setOnClickListener(listener);
    }

    public View getRightTitleView() {
        return mRightTitle;
    }

    public void setImageButton(int id, boolean alignLeft){
        // The icon is always updated; the constraints change only when the requested side differs
        // from the current one.
        mBackBtn.setImageResource(id);
        if(alignLeft == isAlignLeft){
            return;
        }

        isAlignLeft = alignLeft;

        ConstraintSet set = new ConstraintSet();
        // Cloning copies the current constraints of all children, so only the back button's
        // horizontal anchors change when applied.
        set.clone(this);
        if(isAlignLeft){
            set.connect(mBackBtn.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, DeviceUtils.dip2px(12));
            // The opposite side is cleared so the button is pinned to one edge with a 12dp margin
            // rather than both.
            set.clear(mBackBtn.getId(), ConstraintSet.RIGHT);
        } else {
            set.clear(mBackBtn.getId(),ConstraintSet.LEFT);
            set.connect(mBackBtn.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, DeviceUtils.dip2px(12));
        }
        set.applyTo(this);
    }

    public void setRightTitle(String rightTitle){
        // Sets only the text. Visibility stays as set by the constructor, so a title hidden in the
        // layout stays hidden.
        mRightTitle.setText(rightTitle);
    }
}
