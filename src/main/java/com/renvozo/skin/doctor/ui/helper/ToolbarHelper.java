/*
 * Sets up an AppCompatActivity's Toolbar through chained setters that only store values. build()
 * then applies them: it resolves any views not supplied by looking them up under fixed ids,
 * installs the toolbar as the support action bar, and applies the title and back navigation. If no
 * toolbar can be found, build() throws. The returned holder exposes the toolbar, title view and
 * cancel view that were used.
 */
package com.renvozo.skin.doctor.ui.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.utils.SoftInputUtil;

/**
 * 常用于Activity中Toolbar相关配置
 * 链式调用Api
 */
public class ToolbarHelper {

    /**
     * Defaults to true, so build() shows a back arrow unless canBack(false) is called.
     */
    private boolean canBack = true;
    private boolean canCancel = false;
    private CharSequence title;
    private Drawable navigationIcon;
    ImageView cancel;

    private TextView titleView;
    private Toolbar toolbar;
    private AppCompatActivity activity;

    /**
     * A null activity is rejected here because build() and every setter that takes a resource id
     * dereference it.
     */
    public ToolbarHelper(AppCompatActivity activity) {
        if (activity == null) {
            throw new IllegalStateException("Activity can not be null.");
        }
        this.activity = activity;
    }

    public ToolbarHelper toolbar(int id) {
        toolbar = activity.findViewById(id);
        return this;
    }

    public ToolbarHelper toolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public ToolbarHelper titleView(int id) {
        titleView = activity.findViewById(id);
        return this;
    }

    public ToolbarHelper titleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }

    /**
     * The text is read from resources at once, when this is called, not when build() runs.
     */
    public ToolbarHelper title(int resId) {
        this.title = activity.getResources().getText(resId);
        return this;
    }

    public ToolbarHelper title(CharSequence title) {
        this.title = title;
        return this;
    }

    public ToolbarHelper canBack(boolean canBack) {
        this.canBack = canBack;
        return this;
    }

    public ToolbarHelper canCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    public ToolbarHelper navigationIcon(int resId) {
        this.navigationIcon = AppCompatResources.getDrawable(activity, resId);
        return this;
    }

    public ToolbarHelper navigationIcon(Drawable navigationIcon) {
        this.navigationIcon = navigationIcon;
        return this;
    }

    public ToolbarHolder build() {
        if (toolbar == null) {
            toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar == null) {
                throw new IllegalStateException("Activity must contain a toolbar.");
            }
        }
        if (titleView == null) {
            titleView = activity.findViewById(R.id.toolbar_title);
        }
        // This lookup runs on every build and replaces any earlier value; it is null when the
        // layout has no such view.
        cancel = activity.findViewById(R.id.tv_cancel);
        if(cancel != null) cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              activity.onBackPressed();
            }
        });
        ToolbarHolder holder = new ToolbarHolder();
        holder.toolbar = toolbar;
        holder.titleView = titleView;
        holder.cancel = cancel;
        // This must come before getSupportActionBar() so that the action bar returned wraps this
        // toolbar.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // With a custom title view, the action bar's own title is turned off so the text does not
        // appear twice. Otherwise the title is set on the toolbar itself.
        if (titleView != null) {
            titleView.setText(title);
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        } else {
            toolbar.setTitle(title);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(canBack);
        }
        // Example: with canBack left true and no icon given, the default back-arrow vector is
        // used.
        if (canBack) {
            if (navigationIcon != null) {
                toolbar.setNavigationIcon(navigationIcon);
            } else {
                toolbar.setNavigationIcon(AppCompatResources.getDrawable(activity, R.drawable.ic_vector_back_arrow));
            }
            // The soft keyboard is hidden before navigating back, so it does not stay open over
            // the previous screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击返回隐藏软键盘
                    SoftInputUtil.hideSoftInput(activity);
                    activity.onBackPressed();
                }
            });
        }

        return holder;
    }

    /**
     * Plain holder of the views build() resolved; titleView and cancel may be null when the layout
     * lacks them.
     */
    public static final class ToolbarHolder {
        public Toolbar toolbar;
        public TextView titleView;
        public ImageView cancel;
    }
}
