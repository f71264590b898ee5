/*
 * Connects ShowImageActivity's viewPager field to the view_pager view when constructed and sets it
 * back to null in unbind; a second unbind throws.
 */
package com.renvozo.skin.doctor.presentation.common;

import android.view.View;
import com.renvozo.skin.doctor.ui.widget.image.HackyViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Binds the views and click handlers of ShowImageActivity, and releases them again in unbind.
 */
public class ShowImageActivity_ViewBinding implements Unbinder {
    private ShowImageActivity target;


    public ShowImageActivity_ViewBinding(ShowImageActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ShowImageActivity_ViewBinding(final ShowImageActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks view_pager or it is not a HackyViewPager; the quoted text
        // names the field in that error.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
    }

    @Override
    public void unbind() {
        ShowImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
