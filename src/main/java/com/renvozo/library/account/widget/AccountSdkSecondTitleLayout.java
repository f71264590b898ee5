/*
 * A header view that inflates a title/subtitle layout into itself and fills it from XML
 * attributes. Callers can later replace the title or subtitle text, or set the subtitle's
 * visibility directly. The constructor looks up both TextViews once, and the update methods only
 * act on those cached views.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.library.account.R;

public class AccountSdkSecondTitleLayout extends ConstraintLayout {

    private TextView titleView;
    private TextView subTitleTextView;


    public AccountSdkSecondTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because this view is passed as the root, the layout is attached here and the returned
        // view is this layout, so the lookups search the inflated children.
        View mRootView = inflate(context, R.layout.accountsdk_login_top_title_layout, this);
        titleView = mRootView.findViewById(R.id.accountsdk_login_top_title);
        subTitleTextView = mRootView.findViewById(R.id.accountsdk_login_top_content);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkSecondTitleLayout);
            String title = typedArray.getString(R.styleable.AccountSdkSecondTitleLayout_account_login_top_title);
            String content = typedArray.getString(R.styleable.AccountSdkSecondTitleLayout_account_login_top_content);
            // The icon stays visible unless the attribute is explicitly true.
            boolean hideIcon = typedArray.getBoolean(R.styleable.AccountSdkSecondTitleLayout_account_hide_icon, false);
            if (hideIcon) {
                View ivIcon = mRootView.findViewById(R.id.iv_icon);
                ivIcon.setVisibility(GONE);
            }

            // An absent or empty title attribute leaves whatever text the inflated layout gives.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(content)) {
                // The subtitle is only forced visible when content exists; otherwise it keeps the
                // visibility it was inflated with.
                if (subTitleTextView.getVisibility() != View.VISIBLE) {
                    subTitleTextView.setVisibility(View.VISIBLE);
                }

                subTitleTextView.setText(content);
            }

            // Every attribute read must happen before this call.
            typedArray.recycle();
        }
    }

    public void updateSubTitle(String subTitle) {
        // The field is null only if the inflated layout lacks that id.
        if (subTitleTextView != null) {
            subTitleTextView.setText(subTitle);
            // Null or empty text hides the subtitle with GONE so it takes no space, and any text
            // shows it.
            subTitleTextView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        }
    }

    public void updateSubTitleVisibility(int visibility) {
        if (subTitleTextView != null) {
            // The value is applied as given, so this can show an empty subtitle or hide one that
            // has text.
            subTitleTextView.setVisibility(visibility);
        }
    }

    public void updateTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
