/*
 * Connects eight view fields of CyclopediaDetailActivity, and the support button's click to
 * onViewClicked, when constructed, then undoes both in unbind. The button view is kept in a field
 * only so unbind can remove its listener; the target reference is cleared first, so a second
 * unbind throws instead of running twice.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.doctor.ui.widget.ScrollableLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Binds the views and click handlers of CyclopediaDetailActivity, and releases them again in unbind.
 */
public class CyclopediaDetailActivity_ViewBinding implements Unbinder {
    private CyclopediaDetailActivity target;

    private View btnSupportView;

    public CyclopediaDetailActivity_ViewBinding(CyclopediaDetailActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CyclopediaDetailActivity_ViewBinding(final CyclopediaDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message, so the layout must contain all of these views.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.scrollable = Utils.findRequiredViewAsType(source, R.id.scrollable, "field 'scrollable'", ScrollableLayout.class);
        target.ivSupport = Utils.findRequiredViewAsType(source, R.id.iv_support, "field 'ivSupport'", ImageView.class);
        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
        target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
        target.tvCyclopediaName = Utils.findRequiredViewAsType(source, R.id.tv_cyclopedia_name, "field 'tvCyclopediaName'", TextView.class);
        target.tvBrowseCount = Utils.findRequiredViewAsType(source, R.id.tv_browseCount, "field 'tvBrowseCount'", TextView.class);
        target.tvSupportnum = Utils.findRequiredViewAsType(source, R.id.tv_supportnum, "field 'tvSupportnum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_support, "method 'onViewClicked'");
        btnSupportView = view;
        // DebouncingOnClickListener drops clicks that come too close after one it has just
        // handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CyclopediaDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.scrollable = null;
        target.ivSupport = null;
        target.tablayout = null;
        target.layoutHeader = null;
        target.tvCyclopediaName = null;
        target.tvBrowseCount = null;
        target.tvSupportnum = null;

        // Removing the listener drops the view's hold on the anonymous class and, through it, on
        // the activity.
        btnSupportView.setOnClickListener(null);
        btnSupportView = null;
    }
}
